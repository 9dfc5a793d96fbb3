package com.galnenia.app.pub.slidemenu.datastore;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Préférences propriété.
 */
public class DataStore {

    /**
     * Stays null until init runs, and every other method uses it, so init must be called before
     * any read or write.
     */
    private static SharedPreferences preferences;

    public static void init(Context context){
        preferences= PreferenceManager.getDefaultSharedPreferences(context);
    }


    /*** Le données existe.
     *
     * @param sNameRecord  Nom de l'enregistrement
     */
    public static boolean isRecord(String  sNameRecord){
        boolean bStatut=false;
        // An empty stored string counts as absent, the same as a missing key, because getRecord
        // falls back to "".
        if(!getRecord(sNameRecord).equalsIgnoreCase("")) bStatut=true;
        return bStatut;
    }


    /*** Supprimer un enregistrement dans la préférence
     *
     * @param sNameRecord Nom de l'enregistrement
     */
    public static void doErase(String  sNameRecord){
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(sNameRecord);
        // commit writes synchronously on the calling thread, unlike apply.
        editor.commit();
    }


    /*** Créer un enregistrement dans les préférences.
     * @param sNameRecord Nom de l'enregistrement
     * @param sData Données
     */
    public static void setRecord(String  sNameRecord,String sData){
        SharedPreferences.Editor editor= preferences.edit();
        editor.putString(sNameRecord, sData);
        editor.commit();
    }

    /*** Récupère des données à partir des préférences.
     *
     * @param sNameRecord Nom de l'enregistrement
     */
    public static String getRecord(String  sNameRecord){
        String sDataOut=preferences.getString(sNameRecord,"");
        return sDataOut;
    }


}
