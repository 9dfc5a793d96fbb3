/*
 * Static helpers that show dialogs and toasts, turn status and amount strings into display text,
 * check and reshape phone numbers and email addresses, and read the first Google account name.
 * Methods taking an Activity start a short-lived thread whose only job is to post the UI work
 * through runOnUiThread, so they may be called from any thread. Alert3 and showToast build the UI
 * directly, so callers must already be on the UI thread.
 */
package com.galnenia.app.pub.slidemenu.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import com.galnenia.app.pub.slidemenu.view.LoginActivity;

import java.io.File;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class AlertsUtils {
	/**
	 * Shows a dialog whose Ok button only closes it.
	 */
	public static void Alert2(final String msg,final String Title,final Context ctx,final Activity ac){
			// Show dialog to user in UI thread
			new Thread() {
			     public void run() {
			      ac.runOnUiThread(new Runnable(){
	
							@Override
							public void run() {
								 AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
										// Setting Dialog Title
									alertDialog.setTitle(Title);
									// Setting Dialog Message
									alertDialog.setMessage(msg);

									alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											
										}
								});

										// Showing Alert Message
									alertDialog.show();
								
								
							}
			      	  
			      	  
			      }); 
			      
			     }
			}.start();    
	}

	public static void AlertInscription(final String msg, final String Title,final Context ctx, final Activity ac){
			// Show dialog to user in UI thread
			new Thread() {
			         public void run() {
			          ac.runOnUiThread(new Runnable(){
		
								@Override
								public void run() {
									 AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
											// Setting Dialog Title
										alertDialog.setTitle(Title);
										// Setting Dialog Message
										alertDialog.setMessage(msg);

										alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
											// Ok starts LoginActivity from ctx and then finishes
											// ac, so the current screen is not left behind the
											// login screen.
											public void onClick(DialogInterface dialog, int which) {
												// Go back to the login screen
												Intent i=new Intent(ctx, LoginActivity.class);
												ctx.startActivity(i);
												ac.finish();
												
											}
									});

											// Showing Alert Message
										alertDialog.show();
									
									
								}
				      	  
				      	  
				      }); 
				      
				     }
				}.start();    
	}
	
	
	public static void AlertResetPass(final String msg,final String Title,final Context ctx, final Activity ac){
			// Show dialog to user in UI thread
			new Thread() {
			 public void run() {
			  ac.runOnUiThread(new Runnable(){
 
            @Override
          public void run() {
					 AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
							// Setting Dialog Title
						alertDialog.setTitle(Title);
						// Setting Dialog Message
						alertDialog.setMessage(msg);
						
						alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Ok closes the dialog and finishes ac.
								ac.finish();
								
							}
					});

							// Showing Alert Message
						alertDialog.show();
				 }
				      	  
				      	  
				      }); 
				      
				     }
				}.start();    
	}


	/**
	 * Unlike Alert2, this builds and shows the dialog on the calling thread.
	 */
	public static void Alert3(String msg,String Title,Context ctx){
				 AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
					// Setting Dialog Title
				alertDialog.setTitle(Title);
				// Setting Dialog Message
				alertDialog.setMessage(msg);
				
				alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
			});


					// Showing Alert Message
				alertDialog.show();
	}

	public static void showToast(final String msg, Context ctx){
		Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
	}
	/**
	 * Posts the toast through a helper thread and runOnUiThread, so it may be called off the UI
	 * thread.
	 */
	public static void showToastWebservice(final String msg, final Context ctx, final Activity ac){
		
		new Thread() {
				public void run() {
					 ac.runOnUiThread(new Runnable(){
							
							 @Override
								public void run() {
								Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
						 }
								      	  
								      	  
								      }); 
								     }
								}.start();   

	}


	/**
	 * Only the exact, case-sensitive text "Pending Input" maps to "En cours". Every other value,
	 * including an empty string, maps to "Traitè", and null throws NullPointerException.
	 */
	public static String convetStatus(String input){
		String out="";
		if(input.equals("Pending Input")){
			out="En cours";
		}else{
			out="Traitè";
		}
		return  out;
	}

	/**
	 * Parses the text as a double and formats it with two decimals in the default locale. For
	 * example, "12.5" gives "12.50" and "3" gives "3.00". Non-numeric text throws
	 * NumberFormatException.
	 */
	public static String convertAmount(String amount){
		double value=Double.parseDouble(amount);
		return String.format("%.2f", new BigDecimal(value));
	}

	public static boolean checkifexiste(String file){
		return new File(file).exists();
	}

	/**
	 * Reads the text as day/month/year and returns the parsed Date in Date.toString form, not in a
	 * new pattern. Text that does not start in that shape throws ParseException.
	 */
	public static String convertDate(String dateString) throws ParseException {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		return dateFormat.parse(dateString).toString();
	}


	/**
	 * "+212" is added before the check. The length test needs at least 9 input characters, and the
	 * pattern allows at most 13 digits after the plus, so only 9- or 10-digit inputs pass.
	 */
	public static boolean checkPhone(String num){
		String regexStr = "^[+][0-9]{9,13}$";
		String numtel="+212"+num;
		return numtel.length() < 13 ? false : numtel.matches(regexStr);
	}

	/**
	 * Empty input stays empty rather than becoming a bare "+212".
	 */
	public static String Getnumber(String num) {
		String numtel="";
		if(num.length()>0) {
			numtel = "+212" + num;
		}
		return  numtel;
	}

	public final static boolean isValidEmail(CharSequence target) {
		return TextUtils.isEmpty(target) ? false : Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}


	/**
	 * Keeps the last nine characters. For example, "+212" followed by nine digits is 13
	 * characters, so it starts at position 13 - 9 = 4 and yields just those nine digits. Null or
	 * shorter input gives an empty string.
	 */
	public static String GetLastDigitPhone(String input){
		String res="";
			if (input != null && input.length() >= 9) {
				int pos = input.length() - 9;
				res = input.substring(pos);
			}
 		return res;
	}

	/**
	 * Returns the first account of type "com.google", or null when there is none or the lookup
	 * throws.
	 */
	private static Account getAccount(AccountManager accountManager){
		Account account=null;
		try {
			Account[] accounts = accountManager.getAccountsByType("com.google");
			if (accounts.length > 0) {
				account = accounts[0];
			} else {
				account = null;
			}
		}catch(Exception ex){
			System.out.println(ex);
		}
		return account;
	}

	/**
	 * Returns an empty string when no such account exists.
	 */
	public static String getEmail(Context context) {
		AccountManager accountManager = AccountManager.get(context);
		Account account = getAccount(accountManager);
		return account==null ? "" : account.name;
	}
}
