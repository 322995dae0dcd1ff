/*
 * Reads a named file from the application's assets through the application context and returns its
 * whole contents as one string.
 */
package com.renreto.consciencehouse.utils.city;

import android.content.res.AssetManager;

import com.renreto.consciencehouse.HouseApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class GetProvinceUtil {

    public String getJson(String fileName) {

        StringBuilder sb = new StringBuilder();
        AssetManager assetManager = HouseApplication.getContext().getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;
            // readLine strips line breaks, so lines are joined with no separator. On an
            // IOException, such as a missing file, whatever was read so far is returned, possibly
            // an empty string.
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


        return sb.toString();
    }



}
