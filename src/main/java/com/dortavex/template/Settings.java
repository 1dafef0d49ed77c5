package com.dortavex.template;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Named strings kept in a RecordStore, one record per key, so that they last between runs. A null
 * key is a key like any other.
 */
public final class Settings {

    private static final String STORE = "settings";

    /**
     * The stored string, or "" when there is none.
     */
    public static synchronized String getParam(String key) {
        // A one-element array lets find return the value along with the record id.
        String[] value = {""};
        try {
            // Opening with true creates the store the first time it is used.
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            find(store, key, value);
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value[0];
    }

    /**
     * Stores value under key; a null value is stored as "".
     */
    public static synchronized void setParam(String key, String value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // The leading flag tells a null key apart from any string key.
            out.writeBoolean(key != null);
            if (key != null) {
                out.writeUTF(key);
            }
            out.writeUTF(value == null ? "" : value);
            byte[] record = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            // Finds the key's record again so that each key keeps a single record, which is
            // overwritten.
            int id = find(store, key, new String[1]);
            if (id == 0) {
                store.addRecord(record, 0, record.length);
            } else {
                store.setRecord(id, record, 0, record.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id of the key's record, its value put in value[0], or 0 when the key has none.
     */
    private static int find(RecordStore store, String key, String[] value) throws Exception {
        // Reads and decodes every record on each lookup, so the cost grows with the number of
        // keys.
        RecordEnumeration records = store.enumerateRecords(null, null, false);
        while (records.hasNextElement()) {
            int id = records.nextRecordId();
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
            // Same layout that setParam writes: flag, the key if flagged, then the value.
            String storedKey = in.readBoolean() ? in.readUTF() : null;
            if (key == null ? storedKey == null : key.equals(storedKey)) {
                value[0] = in.readUTF();
                return id;
            }
        }
        // Record ids start at 1, so 0 can mean not found.
        return 0;
    }
}
