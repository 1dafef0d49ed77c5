/*
 * Keeps up to five local best scores in one RecordStore record: a row count, then a UTF name and a
 * long score for each row. submit reads the current rows through read, inserts the new row in
 * order, trims the list to five and writes the record back. Both methods synchronize on the one
 * shared instance, so no other call runs between a submit's read and its write.
 */
package com.dortavex.template;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The local best scores, best first, at most five rows, kept in one record of a RecordStore.
 */
public final class ScoreBoard {

    private static final String STORE = "scores";
    private static final int ROWS = 5;
    private static ScoreBoard instance;

    public static synchronized ScoreBoard getInstance() {
        if (instance == null) {
            instance = new ScoreBoard();
        }
        return instance;
    }

    /**
     * Adds the row in its place; the sixth row, if any, drops out.
     */
    public synchronized void submit(String name, String score) {
        // One slot more than ROWS, so an insert into a full board has room before the last row is
        // dropped.
        String[] names = new String[ROWS + 1];
        long[] scores = new long[ROWS + 1];
        int count = read(names, scores);
        // A score that is not a decimal long throws NumberFormatException here, before storage is
        // touched.
        long value = Long.parseLong(score);
        int i = count;
        // Shifts down every row that scores below the new value. Equal scores stay ahead, so the
        // earlier row wins a tie. For example, with 60, 50, 30 and a new value of 40, the 30 moves
        // to slot 3 and the 40 lands in slot 2.
        for (; i > 0 && scores[i - 1] < value; i--) {
            names[i] = names[i - 1];
            scores[i] = scores[i - 1];
        }
        names[i] = name;
        scores[i] = value;
        // With five rows already stored, the sixth slot (the lowest score, which may be the new
        // one) is left out of the write.
        count = Math.min(count + 1, ROWS);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(count);
            for (i = 0; i < count; i++) {
                out.writeUTF(names[i]);
                out.writeLong(scores[i]);
            }
            byte[] record = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            // The board uses only record id 1: the first add on an empty store creates it, and
            // each later submit overwrites it.
            if (store.getNumRecords() == 0) {
                store.addRecord(record, 0, record.length);
            } else {
                store.setRecord(1, record, 0, record.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the stored rows, best first, into names and scores and gives their count.
     */
    public synchronized int read(String[] names, long[] scores) {
        int count = 0;
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            if (store.getNumRecords() > 0) {
                // names and scores must have room for the stored count, which submit writes as at
                // most five.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                count = in.readInt();
                for (int i = 0; i < count; i++) {
                    names[i] = in.readUTF();
                    scores[i] = in.readLong();
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
}
