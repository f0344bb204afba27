/*
 * Reads a raw resource into one string, one line at a time. Each line gets a CRLF ending, so the
 * text ends with one even when the file did not. Read errors and a missing resource are printed
 * rather than thrown.
 */
package com.filter.retro.render;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {

    public static String readTextFromRaw(Context context, int rawId){
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            InputStream inputStream = context.getResources().openRawResource(rawId);
            bufferedReader = new BufferedReader(
                    new InputStreamReader(inputStream));
            String line;
            while((line = bufferedReader.readLine()) != null){
               stringBuilder.append(line).append("\r\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }finally {
            if (bufferedReader != null){
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // After an IOException or a missing resource, the caller gets the lines read before the
        // failure, which may be an empty string.
        return stringBuilder.toString();
    }
}
