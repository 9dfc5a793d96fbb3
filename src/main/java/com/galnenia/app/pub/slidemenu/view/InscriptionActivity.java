/*
 * Collects the first step of an account registration. onCreate binds the form, fills the function
 * spinner with five fixed choices, pre-fills the mobile number and email when the device supplies
 * them, and generates an id from the stored PREFIXE preference. A photo taken with the camera
 * comes back through onActivityResult, whose handler saves it and records its path and name in
 * localimgfile and image_name. On validation the form is checked in a fixed order, a User is
 * placed in SessionObj, and the second step starts with the photo path and name as extras.
 */
package com.galnenia.app.pub.slidemenu.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnenia.app.pub.slidemenu.model.PreferenceConnector;
import com.galnenia.app.pub.slidemenu.model.User;
import com.galnenia.app.pub.slidemenu.utils.AlertsUtils;
import com.galnenia.app.pub.slidemenu.utils.ClassUID;
import com.galnenia.app.pub.slidemenu.utils.JSONParser;
import com.galnenia.app.pub.slidemenu.utils.SessionObj;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class InscriptionActivity extends Activity {
EditText txtnom,txtfixe,txtmobile,txtemail,txtpassword,confirmpw,txtservice,txtsite,txtprenom;
Spinner txtfnction;
CircleImageView imgcercle;
Button validate;
/**
 * Request codes passed to startActivityForResult; onActivityResult compares the returned code
 * against them to tell a camera capture (0) from a gallery pick (1).
 */
int REQUEST_CAMERA = 0, SELECT_FILE = 1;
JSONParser jsonParser = new JSONParser();
ClassUID uid=new ClassUID();
/**
 * unid becomes the id of the new User; localimgfile and image_name keep their initial values until
 * a photo is saved or picked, and are passed to the next step as they stand.
 */
String unid,localimgfile="",image_name="";
TextView txtexisteuser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inscription);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		try {
			txtexisteuser=(TextView) findViewById(R.id.txtdejexiste);	
			
			ArrayList<String> arrayListFonction = new ArrayList<String>();
			TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			
			arrayListFonction.add("Gerant");
			arrayListFonction.add("Responsable cuisine");
			arrayListFonction.add("Responsable qualite");
			arrayListFonction.add("Responsable operations");
			arrayListFonction.add("Autres");
		
			txtnom=(EditText) findViewById(R.id.ednewpin);
			txtprenom=(EditText) findViewById(R.id.prenomtxt);
			txtfixe=(EditText) findViewById(R.id.edconfirmpin);
			txtmobile=(EditText) findViewById(R.id.txttel);
			// without the phone-state permission the read throws, and the fields below are bound all the same
			try {
			String phoneNumber = tm.getLine1Number();
			// the line number is often unavailable on the device
			if (phoneNumber != null) {
				System.out.println("Phone is := "+phoneNumber.length());
				// The raw line number goes through AlertsUtils.GetLastDigitPhone before it is
				// shown; the printed line logs only its length.
				txtmobile.setText(AlertsUtils.GetLastDigitPhone(phoneNumber));
			}
			} catch (SecurityException e) {
				System.out.println(e);
			}
			
			txtfnction=(Spinner) findViewById(R.id.fnction);
			confirmpw=(EditText) findViewById(R.id.txtpassconfirm);
			txtfnction.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_item, arrayListFonction));
			txtservice=(EditText) findViewById(R.id.service);
			txtemail=(EditText) findViewById(R.id.txtemail);
			// The email field is pre-filled from AlertsUtils.getEmail, and the user can still
			// overwrite it before validating.
			txtemail.setText(AlertsUtils.getEmail(InscriptionActivity.this));
			txtpassword=(EditText) findViewById(R.id.txtpass);
			txtsite=(EditText) findViewById(R.id.site);
			validate = (Button) findViewById(R.id.btnnext);	
			imgcercle = (CircleImageView) findViewById(R.id.img_logo);
	        // The id is generated once, from the PREFIXE preference read with a null default, so
	        // every User built on this screen carries the same unid.
	        unid= uid.genererUUD(PreferenceConnector.readString(getApplicationContext(), "PREFIXE",null));
		} catch (Exception e) {
			System.out.println(e);
		}
		
		// Leads an existing user to the login screen; finish removes this form from the back stack
		// so Back does not return to it.
		txtexisteuser.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				try {
					Intent i = new Intent(InscriptionActivity.this,LoginActivity.class);
					startActivity(i);
					finish();
					
				} catch (Exception e) {
					System.out.println(e);
				}
			}
		});
		
		
		// Tapping the round image opens the camera directly; the result arrives in
		// onActivityResult under REQUEST_CAMERA.
		imgcercle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(intent, REQUEST_CAMERA);
				
				} catch (Exception e) {
					System.out.println(e);
				}
			}
		});
		
		validate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {	
				try {
					// Checks run in a fixed order and stop at the first failure, each with its own
					// alert: required text fields, at least one phone, phone format, email format,
					// then password match. The phone numbers and the service field are not part of
					// this first test.
					if (txtnom.getText().toString().length()>0 && txtprenom.getText().toString().length()>0 && txtfnction.getSelectedItem().toString().length()>0
							&& txtemail.getText().toString().length()>0 && txtpassword.getText().toString().length()>0 && txtsite.getText().toString().length()>0 
								&& confirmpw.getText().toString().length()>0) {
						
						// At least one of the two phone numbers must be given; either one alone is
						// enough.
						if(txtfixe.getText().toString().length()==0 && txtmobile.getText().length()==0)
						{
							AlertsUtils.Alert2("Merci d'indiquer un numero de telephone", "Telephone manquant", InscriptionActivity.this,InscriptionActivity.this);	
						}else
							if(txtfixe.getText().toString().length()>0 && !AlertsUtils.checkPhone(txtfixe.getText().toString()) || txtmobile.getText().toString().length()>0  && !AlertsUtils.checkPhone(txtmobile.getText().toString()) )
							{
								AlertsUtils.Alert2("Numero de téléphone invalide", "Telephone invalide", InscriptionActivity.this,InscriptionActivity.this);	
							}else if(!AlertsUtils.isValidEmail(txtemail.getText().toString())){
								AlertsUtils.Alert2("L'adresse Email est invalide", "E-mail invalide", InscriptionActivity.this,InscriptionActivity.this);	
							}else
								if(txtpassword.getText().toString().equals(confirmpw.getText().toString())){
									
									
									// The user is built only after every check has passed; both
									// phone numbers go through AlertsUtils.Getnumber, and the
									// password is held in SessionObj for the next screen to send.
									User newusr=new User(unid,txtnom.getText().toString(),txtprenom.getText().toString(),AlertsUtils.Getnumber(txtfixe.getText().toString()),AlertsUtils.Getnumber(txtmobile.getText().toString()),
											txtfnction.getSelectedItem().toString(),txtservice.getText().toString(),txtsite.getText().toString(),
											txtemail.getText().toString(),txtpassword.getText().toString());
									SessionObj.setUser(newusr);
									// This screen is not finished, so Back from step two returns
									// here with the fields still filled.
									Intent i = new Intent(InscriptionActivity.this,Inscription_stape2_Activity.class);
									i.putExtra("localuri", localimgfile);
									i.putExtra("imgname", image_name);
									startActivity(i);
									
								}else{
									AlertsUtils.Alert2("Les,mots de passe doit etre identique", "Mot de passe confirmation", InscriptionActivity.this,InscriptionActivity.this);
								}
						
						
					}else{
						AlertsUtils.Alert2("Champs obligatoir non remplis", "Champs obligatoir", InscriptionActivity.this,InscriptionActivity.this);
					}
				} catch (Exception e) {
					System.out.println(e);
				
				}
			}
		});
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		 switch (item.getItemId()) {

	        case android.R.id.home:
	           finish();
	            result  = true ;
	            break;

	        default:
	           result = super.onOptionsItemSelected(item);
	    }

	    return  result;
	}
	private void selectImage() {
        final CharSequence[] items = { "Nouvelle photo", "Photo existe", "Annuler" };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Ajouter une photo");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Nouvelle photo")) {
                	
                	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                	startActivityForResult(intent, REQUEST_CAMERA);
                   
                    
                } else if (items[item].equals("Photo existe")) {                	
					Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					startActivityForResult(Intent.createChooser(intent, "Choisir "), SELECT_FILE);
                    
                       
                } else if (items[item].equals("Annuler")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
	 @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        if (resultCode == Activity.RESULT_OK) {
	            if (requestCode == SELECT_FILE)
	                onSelectFromGalleryResult(data);
	            else if (requestCode == REQUEST_CAMERA)
	                onCaptureImageResult(data);
	        }
	    }
	 private void onCaptureImageResult(Intent data) {
		 // With no output file given to the capture intent, the camera returns only a small
		 // thumbnail Bitmap in the data extra; that thumbnail is what gets saved and shown.
		 Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
	     ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	     // JPEG quality 30 on the 0 to 100 scale keeps the saved file small at the cost of visible
	     // compression.
	     thumbnail.compress(Bitmap.CompressFormat.JPEG,30, bytes);
	        
	     // Naming by the current time in milliseconds gives each capture its own name; a value of
	     // 12345 would give 12345.jpg.
	     String fileName=System.currentTimeMillis()+".jpg";
	     
	     
	
	     // The file goes to the root of external storage, and localimgfile below is built from the
	     // same directory and name so it points at this file.
	     File destination = new File(Environment.getExternalStorageDirectory(),fileName);
	     FileOutputStream fo;
	        try {
	            destination.createNewFile();
	            fo = new FileOutputStream(destination);
	            fo.write(bytes.toByteArray());
	            fo.close();
	            // the photo is handed on only once it is saved
	            localimgfile = Environment.getExternalStorageDirectory()+"/"+fileName;
	            image_name=fileName;
	        } catch (FileNotFoundException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        
	        // The preview is updated even if writing failed, in which case the path fields keep
	        // their earlier values.
	        imgcercle.setImageBitmap(thumbnail);
    }
	 @SuppressWarnings("deprecation")
		private void onSelectFromGalleryResult(Intent data) {
	        Uri selectedImageUri = data.getData();

	     	  // MEDIA GALLERY
	         String selectedImagePath = null;
	         String[] filePathColumn = { MediaStore.Images.Media.DATA };
	         
	         // Only the DATA column, the file path on disk, is requested; moveToFirst is needed
	         // because a fresh cursor sits before its first row.
	         Cursor imageCursor = managedQuery(selectedImageUri,filePathColumn, null, null, null);
	         int column_index = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	         imageCursor.moveToFirst();
	         selectedImagePath = imageCursor.getString(column_index);

	         
	  	   BitmapFactory.Options o = new BitmapFactory.Options();
	       // With inJustDecodeBounds only the width and height are read into o, without allocating
	       // pixels, so the sample size can be chosen before the real decode.
	       o.inJustDecodeBounds = true;
	       BitmapFactory.decodeFile(selectedImagePath, o);
	   
	
	       final int REQUIRED_SIZE = 700;
	
	       // halve the sample size until the image fits the required size
	       int scale = 1;
	       // Stops as soon as halving again would take either side below 700. For 3000x2000, scale
	       // 1 gives 1500 and 1000, both at least 700, so scale becomes 2; then 750 and 500 fail
	       // on the height, and the image decodes at 1500x1000.
	       while (o.outWidth / scale / 2 >= REQUIRED_SIZE
	          && o.outHeight / scale / 2 >= REQUIRED_SIZE) {
	           scale *= 2;
	       }
	
	       BitmapFactory.Options o2 = new BitmapFactory.Options();
	       // The sample size is a power of two, which the decoder applies exactly;
	       // inJustDecodeBounds is cleared so this second decode returns real pixels.
	       o2.inSampleSize = scale;
	       o2.inJustDecodeBounds = false;
	       
	          Bitmap bm = BitmapFactory.decodeFile(selectedImagePath, o2);
	       
	  	   

	         System.out.println(selectedImagePath);
	         System.out.println(getFileName(selectedImagePath));
	         localimgfile=selectedImagePath;
	         image_name=getFileName(selectedImagePath);
	         imgcercle.setImageBitmap(bm);	        
	    }
	 /**
	  * Returns the part after the last '/': "/sdcard/DCIM/a.jpg" gives "a.jpg", a string with no
	  * slash comes back whole because lastIndexOf gives -1, and null is returned as null.
	  */
	 public String getFileName(String input) {
			
			if (input != null)
			{
			    input = input.substring((input.lastIndexOf("/")+1), input.length());
			} 
			return input; 
			
			}

}
