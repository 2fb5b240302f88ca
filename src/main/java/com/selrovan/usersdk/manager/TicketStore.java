/*
 * Keeps a ticket and reads a channel value, each as a small JSON object encrypted through
 * PasswordEncryptUtils, in files under a hidden directory at the root of shared external storage.
 * Each read path loads the raw bytes, decrypts them, parses the JSON and picks one key. saveTicket
 * builds a one-key object, encrypts it and overwrites the file. The ticket methods stop early on
 * Android 10 and later unless the app still runs with legacy external storage. Caught checked
 * errors end in a printed stack trace and a null or false result instead of a thrown exception.
 */
package com.selrovan.usersdk.manager;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.selrovan.usersdk.utils.PasswordEncryptUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketStore {
    /**
     * Both files live in the directory that readFile and writeFile build from the external storage
     * root.
     */
    private static final String TICKET_FILE_NAME = "illidan.sr";
    private static final String CHANNEL_FILE_NAME = "hjxtyo.sr";
    private static final String KEY_TICKET = "ticket";
    private static final String KEY_CHANNEL = "channel";
    private static final String ENCODING = "utf-8";

    /**
     * Rewrites the file with only the ticket key removed and keeps any other keys. A missing,
     * empty, unreadable or unparsable file is left as it is.
     */
    static void removeTicketFromStorage(Context context) {
        // Under scoped storage the shared path is skipped, so nothing is removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
            return;
        }
        byte[] data = null;
        try {
            data = readFile(context, TICKET_FILE_NAME);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (data != null && data.length > 0) {
            data = PasswordEncryptUtils.decrypt(data);
            String jsonString = null;
            try {
                jsonString = new String(data, ENCODING);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return;
            }
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            // Removing an absent key changes nothing, yet the object is still re-encrypted and
            // written back.
            jsonObject.remove(KEY_TICKET);
            try {
                data = jsonObject.toString().getBytes(ENCODING);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return;
            }
            data = PasswordEncryptUtils.encrypt(data);
            try {
                writeFile(context, TICKET_FILE_NAME, data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the directory and file when missing, then replaces the whole content. It throws when
     * storage is not mounted, so saveTicket can return false.
     */
    private static void writeFile(Context context, String fileName, byte[] bytes) throws IOException {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            String path = Environment.getExternalStorageDirectory().getPath() + "/.sys_prefer";
            File dir = new File(path);
            if(!dir.exists()){
                dir.mkdirs();
            }
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/.sys_prefer"  + "/" + fileName);
            if(!file.exists()){
                file.createNewFile();
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(bytes);
            }
        } else {
            throw new IOException("external storage not mounted");
        }
    }

    /**
     * Returns null both when storage is not mounted and when the file does not exist, so callers
     * treat those cases like an empty file.
     */
    private static byte[] readFile(Context context, String fileName) throws IOException {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/.sys_prefer" +  "/" + fileName);
            if(!file.exists()){
                return null;
            }
            try (FileInputStream fis = new FileInputStream(file)) {
                byte[] bytes = new byte[fis.available()];
                fis.read(bytes);
                return bytes;
            }
        }
        return null;
    }

    /**
     * Unlike the ticket methods it has no Android version check. It returns null for a missing
     * file or on any exception, and an empty string, not null, when the JSON lacks the channel
     * key.
     */
    public static String getChannel(Context context) {
        try
        {
            byte[] data = readFile(context, CHANNEL_FILE_NAME);
            if (data != null && data.length > 0) {
                data = PasswordEncryptUtils.decrypt(data);
                String jsonString = new String(data, ENCODING);

                JSONObject jsonObject = new JSONObject(jsonString);
                return jsonObject.optString(KEY_CHANNEL);
            } else {
                return null;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes a new object holding only the ticket, which replaces any other keys the file had. It
     * returns true only after the write completes.
     */
    static boolean saveTicket(Context context, String ticket) {
        if (TextUtils.isEmpty(ticket)) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
            return false;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_TICKET, ticket);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        byte[] data = null;
        try {
            data = jsonObject.toString().getBytes(ENCODING);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
        data = PasswordEncryptUtils.encrypt(data);
        try {
            writeFile(context, TICKET_FILE_NAME, data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Returns null when the file is missing, empty or unreadable. It returns an empty string when
     * the JSON has no ticket key, as happens after removeTicketFromStorage.
     */
    static String getTicket(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
            return null;
        }
        byte[] data = null;
        try {
            data = readFile(context, TICKET_FILE_NAME);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (data != null && data.length > 0) {
            data = PasswordEncryptUtils.decrypt(data);
            String jsonString = null;
            try {
                jsonString = new String(data, ENCODING);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return jsonObject.optString(KEY_TICKET);
        } else {
            return null;
        }
    }


}
