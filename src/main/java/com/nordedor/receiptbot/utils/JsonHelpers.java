package com.nordedor.receiptbot.utils;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class JsonHelpers {

    /***
     * A method to GET some data from server side
     * @param url should be the url of the server.
     * @return Returns response of server in String format, or null on failure
     */
    public static String Get(String url) {
        HttpURLConnection httpConnection = null;
        BufferedReader reader = null;
        StringBuilder retval = null;

        try {
            //Get the Get Connection
            httpConnection = GetConnection(url,"GET");

            // If GetConnection failed it returns null and this throws, which the catch below turns
            // into a null result.
            InputStream jsonData = httpConnection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(jsonData));
            retval = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null)
                retval.append(line + "\n");
            return retval.toString();

        } catch (Exception e) {
            e.printStackTrace();
            retval = null;
        }finally {
            if (httpConnection != null) httpConnection.disconnect();
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

    ///This method will make a get or post connection to the server for kinds of network operations.
    private static HttpURLConnection GetConnection(String serviceUrl, String szMethod)
    {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(serviceUrl);
            connection = (HttpURLConnection)url.openConnection();
            if (szMethod.equals("POST")) {
                connection.setRequestMethod(szMethod);
                connection.setDoInput(true);
                connection.setDoOutput(true);
            }
            connection.connect();
        }catch (IOException e){
            e.printStackTrace();
        }

        return connection;
    }

    /**
     * Round-trips each element through JSON to rebuild it as the given class; the result list
     * keeps the input order and size.
     */
    public static ArrayList<Object> convertToArrayModelClass(ArrayList<Object> list, Class<?> o){
        Gson gson = new Gson();
        ArrayList<Object> objectInfoArrayList = new ArrayList<>();
        for(int i=0;i<list.size();i++){
            objectInfoArrayList.add(gson.fromJson(gson.toJson(list.get(i)),o));
        }
        return objectInfoArrayList;
    }

    public static Object convertToModelClass(Object obj, Class<?> o){
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(obj),o);
    }

}
