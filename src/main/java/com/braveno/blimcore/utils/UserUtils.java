package com.braveno.blimcore.utils;

import android.content.Context;

import com.braveno.blimcore.data.managers.DataManager;
import com.braveno.blimcore.data.models.user.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stores the current User in the internal file user.ser using Java serialization.
 */
public class UserUtils {

    public static final String FILENAME_USER = "user.ser";

    /**
     * Restore serialized User from the file
     *
     * @param context Context
     * @return User or null on error
     */
    public static User readUser(Context context) {
       // A null context gives null, the same as a missing file.
       if(context == null){
           return null;
       }
        User user = null;
        try {
            //Check if file exists
            File file = context.getFilesDir();
            File test = new File(file, FILENAME_USER);

            if (!test.exists()) {
                return null;
            }
            FileInputStream fis = context.openFileInput(FILENAME_USER);
            ObjectInputStream is = new ObjectInputStream(fis);
            // Read or class-resolution failures are logged and leave user null.
            user = (User) is.readObject();
            is.close();
            fis.close();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Save the user serialized to a file
     *
     * @param context Context
     * @param user    User
     */
    public static void saveUser(Context context, User user) {
        // A null context skips the save silently.
        if(context != null) {
            try {
                // MODE_PRIVATE replaces any earlier file. If User is not serializable, writeObject
                // throws an IOException, which is caught here.
                FileOutputStream fos = context.openFileOutput(FILENAME_USER, Context.MODE_PRIVATE);
                ObjectOutputStream os = new ObjectOutputStream(fos);
                os.writeObject(user);
                os.close();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delete user.ser file form storage and set null to data manager
     *
     * @param context Context
     */
    public static void deleteUser(Context context) {
        if(context != null) {
            // Both the user cached in DataManager and the stored file are cleared.
            DataManager.getInstance().setUser(null);
            File dir = context.getFilesDir();
            File file = new File(dir, FILENAME_USER);

            file.delete();
        }
    }
}
