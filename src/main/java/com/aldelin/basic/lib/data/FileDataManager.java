/*
 * Reads, writes and deletes whole text files in the app's private files directory, addressed by
 * bare file name. saveData replaces a file's content in UTF-8, readData returns all of it in
 * UTF-8, and deleteFile removes it when present. Errors are printed rather than thrown, so
 * readData signals failure only by returning null.
 */
package com.aldelin.basic.lib.data;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class FileDataManager {

    public static void deleteFile(Context context,String fileName) {
        // Builds the path inside getFilesDir, the same directory openFileOutput writes to, so the
        // existence check matches the file that deleteFile would remove.
        String path = context.getFilesDir() + File.separator + fileName;
        File file = new File(path);
        if(file.exists()){
            context.deleteFile(fileName);
        }
    }

    /**
     * Returns null when the file is missing or reading fails; BasicDataManager checks that the
     * file exists before calling this.
     */
    public static String readData(Context context,String fileName) {
        try (FileInputStream fileInput = context.openFileInput(fileName);
             InputStreamReader inputStreamReader = new InputStreamReader(fileInput,"UTF-8");
             BufferedReader reader = new BufferedReader(inputStreamReader)) {
            StringBuilder builder = new StringBuilder();
            int ch;
            // Read character by character so line breaks are kept exactly as saved.
            while((ch = reader.read()) != -1) {
                builder.append((char) ch);
            }
            return builder.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void saveData(Context context,String fileName,String jsonValue) {

        //app internal memory
        try (FileOutputStream fileOutput = context.openFileOutput(fileName, Context.MODE_PRIVATE);
             OutputStreamWriter outputWriter = new OutputStreamWriter(fileOutput,"UTF-8");
             BufferedWriter writer = new BufferedWriter(outputWriter)) {
            writer.write(jsonValue);
            writer.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
