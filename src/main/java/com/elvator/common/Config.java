/*
 * Holds application settings in a process-wide key/value table that is read from a serialized file
 * on first use and written back to it on demand. getInstance lazily deserializes the file named by
 * setConfigFilePath and falls back to an empty table if the read fails for any reason. The typed
 * G* getters and P* putters go through iget and iput, and PWrite or saveToFile persist the whole
 * table with Java serialization. setConfigFilePath must be called before the first getInstance.
 * Switching to a different path saves the current table first, then drops the instance so the next
 * access reads the new file.
 */
package com.elvator.common;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map.Entry;

public class Config extends Hashtable<String, Object> {
    private static final long serialVersionUID = 1L;
    /**
     * Guarded by mLock in getInstance and setConfigFilePath; null means the next getInstance
     * reloads the settings from disk.
     */
    private static Config mInstance = null;
    private static final Object mLock = new Object();
    private static String mConfigFile = null;

    private Config() {
    }

    public static String getConfigFilePath() {
        // This check runs only when assertions are enabled. Otherwise a null path reaches
        // FileInputStream, and initConfig catches the resulting exception, which leaves an empty
        // table.
        assert mConfigFile != null;

        return mConfigFile;
    }

    public static Config getInstance() {
        // The cached instance is read and created under mLock.
        synchronized (mLock) {
            if (mInstance != null)
                return mInstance;

            // A null result covers a missing, unreadable or incompatible file, so the settings
            // start out empty instead of failing.
            Config tempInstance = initConfig();
            if (tempInstance == null) {
                mInstance = new Config();
            } else {
                mInstance = tempInstance;
                mInstance.loadConfig(tempInstance);
            }

            return mInstance;
        }
    }

    private static Config initConfig() {
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(getConfigFilePath());
            // ConfigInputStream maps the stored top-level class onto Config and accepts a
            // differing serialVersionUID.
            ois = new ConfigInputStream(fis);
            Config tempInstance = (Config) ois.readObject();
            return tempInstance;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {

                }
            }

            if (ois != null) {
                try {
                    ois.close();
                } catch (Exception e) {

                }
            }
        }

        return null;
    }

    public static void setConfigFilePath(String configFile) {
        synchronized (mLock) {
            // Setting the same path again keeps the loaded instance. A different path first
            // persists the current settings to the old file.
            if (mConfigFile != null) {
                if (mConfigFile.equals(configFile))
                    return;

                if (mInstance != null) {
                    mInstance.saveToFile();
                }
            }

            mConfigFile = configFile;
            mInstance = null;
        }
    }

    @SuppressWarnings("unchecked")
    public ArrayList<Object> GArray(String key) {
        return (ArrayList<Object>) iget(key, null);
    }

    /**
     * The result is unboxed, so a null default combined with a missing key throws
     * NullPointerException, and a stored value of another type throws ClassCastException.
     */
    public boolean GBool(String key, Boolean not) {
        return (Boolean) iget(key, not);
    }

    @SuppressWarnings("unchecked")
    public Hashtable<String, Object> GDictionary(String key) {
        return (Hashtable<String, Object>) iget(key, null);
    }

    public float GFloat(String key, Float notNumber) {
        return (Float) iget(key, notNumber);
    }

    public Integer GInt(String key, Integer notNumber) {
        return (Integer) iget(key, notNumber);
    }

    public String GString(String key, String notFound) {
        return (String) iget(key, notFound);
    }

    public boolean PArray(String key, ArrayList<Object> array) {
        return iput(key, array);
    }

    public boolean PBool(String key, Boolean bool) {
        return iput(key, bool);
    }

    public boolean PDictionary(String key, Hashtable<String, Object> dic) {
        return iput(key, dic);
    }

    public boolean PFloat(String key, Float number) {
        return iput(key, number);
    }

    public boolean PInt(String key, Integer number) {
        return iput(key, number);
    }

    public boolean PString(String key, String str) {
        return iput(key, str);
    }

    public void PWrite() throws IOException {
        ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(getConfigFilePath()));
        try {
            oos.writeObject(this);
        } finally {
            oos.close();
        }
    }

    public void dump() {
        ActionUtils.log("UtilConfig", "Enter into dump");
        for (Entry<String, Object> item : this.entrySet()) {
            String key = item.getKey();
            Object value = item.getValue();
            ActionUtils.log("UtilConfig", "Key:" + key + "," + "Value:" + value + "," + "ClassName:" + value.getClass().getName());
        }
    }

    /**
     * Hashtable rejects a null key with NullPointerException, which is swallowed here so that a
     * null key yields the default.
     */
    public Object iget(String key, Object not) {
        Object value = null;

        try {
            value = this.get(key);
        } catch (NullPointerException e) {
        }

        return (value == null) ? not : value;
    }

    public boolean iput(String key, Object value) {
        Object lastValue = null;

        // Hashtable forbids null keys and values, so such puts return false instead of throwing.
        if ((key == null) || (value == null)) {
            return false;
        }

        try {
            lastValue = this.get(key);
        } catch (NullPointerException e) {
        }

        // This is a reference comparison. Storing the same object again returns false, but an
        // equal value in a new object is stored again and returns true; for example,
        // Integer.valueOf(500) called twice gives two distinct objects.
        if (lastValue != value) {
            this.put(key, value);
            return true;
        }

        return false;
    }

    public boolean loadConfig(Config tempInstance) {
        if (tempInstance == null) {
            return false;
        }

        Iterator<Entry<String, Object>> iter = tempInstance.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<String, Object> entry = iter.next();
            this.put(entry.getKey(), entry.getValue());
        }

        return true;
    }

    public void reinit() {
        // Clears the singleton without taking mLock, so the next getInstance rereads the file
        // instead of returning this object.
        mInstance = null;
    }

    public void saveToFile() {
        try {
            // Writes the current singleton, which is first reloaded from the file if it was
            // cleared. Exceptions are printed and not rethrown.
            getInstance().PWrite();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
