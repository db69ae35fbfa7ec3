/*
 * Provides a per-install identifier and logs a digest of the signing keys. getDeviceId looks first
 * in LocalStorage under device_id, then in a static cache, then in an INSTALLATION file in the
 * app's files directory that holds a random UUID. It writes the result back to storage, so later
 * calls stop at the first step. The file helpers read and write that UUID, and getKeyHashForFB
 * logs a Base64 SHA digest of each signing certificate.
 */
package com.selnodor.mpsc.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DeviceUtils
{
    private static final String INSTALLATION = "INSTALLATION";
    private static String sID = null;
    private static LocalStorage mStore;
    
    public static String getDeviceId(Context context)
    {
        mStore = new LocalStorage(context);
        
        // An empty stored value counts as missing, because empty is also the default returned when
        // the key is absent.
        if(mStore.get("device_id", "").equals(""))
        {
            System.out.println("Device Id---------- store empty--" + mStore.get("device_id", ""));
            
            if(sID == null)
            {
                System.out.println("Device Id---------- files directory--" + context.getFilesDir().toString());
                
                File installation = new File(context.getFilesDir(), INSTALLATION);
                try
                {
                    // The file is created only once, and later reads return the same UUID. So the
                    // id outlives a cleared storage entry as long as the files directory is kept.
                    if(!installation.exists())
                    {
                        writeInstallationFile(installation);
                    }
                    sID = readInstallationFile(installation);
                    
                    mStore.set("device_id", sID);
                }
                catch(Exception e)
                {
                    // Any I/O failure becomes an unchecked exception, so the caller gets no id at
                    // all rather than an empty one.
                    throw new RuntimeException(e);
                }
            }
            else
            {
                System.out.println("Device Id---------- store new gen not null--" + sID);
                mStore.set("device_id", sID);
            }
        }
        else
        {
            System.out.println("Device Id---------- store not empty--" + mStore.get("device_id", ""));
            sID = mStore.get("device_id", "");
        }
        
        return sID;
    }
    
    public static String readInstallationFile(File installation) throws IOException
    {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // The buffer is sized to the whole file, so the full 36-character UUID string is read back
        // in one call.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }
    
    public static void writeInstallationFile(File installation) throws IOException
    {
        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }
    
    public static void getKeyHashForFB(Context context)
    {
        try
        {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            
            for(Signature signature : info.signatures)
            {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        }
        catch(PackageManager.NameNotFoundException e)
        {
            Log.e("name not found", e.toString());
        }
        catch(NoSuchAlgorithmException e)
        {
            Log.e("no such an algorithm", e.toString());
        }
        
    }
}
