package com.dravotor.lib_ads.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravotor.lib_ads.Common.ResponseAdConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

/**
 * Loads AD configuration data from online data, the saved copy, or local assets.
 * scenes to be used:
 * 1. If online data is given and parses, it is used and saved;
 * 2. Otherwise the saved copy is parsed, and if that fails too, the local asset file.
 */
public class DataConfigUtil {
    private static final  String TAG       = "DataConfigUtil";
    private static final  String SP_KEY_CFG = "key_ad_config";// AD adConfig data is saved in SP

    /**
     * Obtain AD configuration data
     * @param context Context
     * @param onlineData On-line data
     * @param channel Channel of AD
     * @return List<ResponseAdConfig></>
     */
    public static List<ResponseAdConfig> getAdConfig(Context context, String onlineData, String channel){
        List<ResponseAdConfig> adConfig = null;

        // 1.Parse the data online first.
        if (!TextUtils.isEmpty(onlineData)){
            ADLog.i(TAG, "\u89e3\u6790\u7ebf\u4e0a\u914d\u7f6e");
            adConfig = parseAdConfig(context, onlineData);
        }

        // 2. If there is no usable online data, the saved data will be parsed.
        if (adConfig == null){
            String data = SPUtils.GetDataString(SP_KEY_CFG);
            if (!TextUtils.isEmpty(data)){
                ADLog.i(TAG, "");
                adConfig = parseAdConfig(context, data);
            }
        } else {// Get data from the online configuration, and save it to the SP.
            SPUtils.SaveDataString(SP_KEY_CFG, onlineData);
        }

        // 3. if none of them is available ,then read the local interior data
        if (adConfig == null) {
            String code = context.getPackageName() + "";// package name
            InputStreamReader localConfigReader = null;
            BufferedReader localStreamReader = null;
            String inputLine;
            StringBuffer resultBuffer = new StringBuffer("");
            try {
                // Channel file name, in the format channel_packageName; it is loaded first
                // if present, otherwise the file named after the package is used.
                String chanelFile = channel + "_" + code;
                if (!isFileExists(context, chanelFile)){
                    chanelFile = code;
                }

                localConfigReader = new InputStreamReader(context.getAssets().open(chanelFile));
                localStreamReader = new BufferedReader(localConfigReader);

                while ((inputLine = localStreamReader.readLine()) != null) {
                    resultBuffer.append(inputLine);
                }

                ADLog.i(TAG, "\u89e3\u6790\u672c\u5730\u914d\u7f6e");
                adConfig = parseAdConfig(context, resultBuffer.toString());

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing the outer reader closes the asset stream under it, also on error.
                if (localStreamReader != null) {
                    try {
                        localStreamReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return adConfig;
    }

    private static String getChannelFileName(String orgFile, String channel){
        if (TextUtils.isEmpty(orgFile) || TextUtils.isEmpty(channel)){
            return null;
        }

        String[] split = orgFile.split("_");
        return split.length > 0 ? split[0] + "_" + channel : null;
    }

    private static boolean isFileExists(Context context, String fileName) {
        AssetManager assetManager = context.getAssets();
        String[] fileNames;
        try {
            fileNames = assetManager.list("");
            for(int i=0; i < fileNames.length; i++) {
                if (fileNames[i].equals(fileName.trim())) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }
    /**
     * Decrypt and transform Json data
     * @param ctx Context
     * @param data Data needing decryption
     * @return List<ResponseAdConfig></></>
     */
    private static List<ResponseAdConfig> parseAdConfig(Context ctx, String data){
        // 1. decrypt
        String code = ctx.getPackageName() + "";// package name
        String key = Encryptor.md5(code);
        String decryptString = Encryptor.decryptEx(key.substring(0, 16), key.substring(16, 32), data);
        if (TextUtils.isEmpty(decryptString)){
            return null;
        }

        // 2. Gson analysis, parse the data into the corresponding Java Bean
        Gson json = new Gson();
        Map<String, Object> map = json.fromJson(decryptString, new TypeToken<Map<String, Object>>() {
        }.getType());
        if (map == null) {
            return null;
        }

        String adCfg = json.toJson(map.get(""));
        ADLog.i("DataConfig","ad_cfg=" + adCfg);
        return new Gson().fromJson(adCfg, new TypeToken<List<ResponseAdConfig>>() {
        }.getType());
    }

}
