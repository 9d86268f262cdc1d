/*
 * Posts XML text to an HTTP endpoint and returns the response body as a UTF-8 string, turning any
 * IOException into a NetworkException that names the URL. sendPost writes the body, then reads the
 * response in chunks into a List<Byte>. byte2BigByteArray boxes each chunk and listToByteArray
 * unboxes the whole list before decoding. checkPost only opens a POST connection and its output
 * stream, returning true if no IOException occurs. Both stream fields are reassigned on every
 * call, so they hold the streams of the latest request.
 */
package org.prirotia.swe.webclient.sos.transaction;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.prirotia.swe.webclient.sos.exception.NetworkException;

/**
 * Handles the sOS communication over HTTP.
 */
public class HttpHandler {

    OutputStreamWriter outputStreamWriter;
    InputStream inputStream;

    /**
     * Sends an HTTP POST requests to the service and returns the response.
     * @param urlString the service url/destination
     * @param postContent the content to send via a POST request
     * @return the response from the service.
     * @throws NetworkException
     */
    public String sendPost(String urlString, String postContent) throws NetworkException {
        String responseString = "";
        try {
            // Create connection
            URL url = new URL(urlString);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

            //for POST
            httpURLConnection.addRequestProperty("Content-Type", "application/xml; charset=UTF-8");

            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);

            OutputStream stream = httpURLConnection.getOutputStream();
            outputStreamWriter = new OutputStreamWriter(stream, "UTF-8");
            outputStreamWriter.write(postContent);
            outputStreamWriter.flush();

            //get response
            inputStream = httpURLConnection.getInputStream();
            List<Byte> bytesBig = new ArrayList<Byte>();
            // Starts at 1 so the loop runs at least once; read returns -1 at end of stream, which
            // ends it.
            int endCode = 1;
            while (endCode != -1) {
                // The buffer is at least 1024 bytes, or larger if more bytes are already available
                // without blocking.
                byte[] tmpbyte = new byte[Math.max(inputStream.available(), 1024)];
                endCode = inputStream.read(tmpbyte);

                // Only the bytes actually read are kept: a read of 300 bytes into a 1024-byte
                // buffer copies 300 bytes.
                if (endCode > 0) {
                    bytesBig.addAll(Arrays.asList(byte2BigByteArray(Arrays.copyOf(tmpbyte, endCode))));
                }
            }

            // Decoding once all chunks are joined keeps UTF-8 characters that were split across
            // reads intact.
            responseString = new String(listToByteArray(bytesBig), "UTF-8");
        } catch (ProtocolException ex) {

            // A ProtocolException, which setRequestMethod can throw, gets the same message as
            // other I/O failures.
            String msg = "SOS service \"" + urlString + "\" is Not available or Network problem. \r\n" + ex.getMessage();
            throw new NetworkException(msg);
        } catch (IOException ex) {

            String msg = "SOS service \"" + urlString + "\" is Not available or Network problem. \r\n" + ex.getMessage();
            throw new NetworkException(msg);

        }
        return responseString;
    }


    public boolean checkPost(String urlString, String postContent) {
        try {
            // Create connection
            URL url = new URL(urlString);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);

            OutputStream stream = httpURLConnection.getOutputStream();
            outputStreamWriter = new OutputStreamWriter(stream, "GBK");

        } catch (IOException ex) {
            // Any IOException, including a failed connect, yields false instead of an exception.
            return false;
        }
        return true;
    }


    public static byte[] listToByteArray(List<Byte> in) {
        final int n = in.size();
        byte ret[] = new byte[n];
        for (int i = 0; i < n; i++) {
            ret[i] = in.get(i);
        }
        return ret;
    }

    public static Byte[] byte2BigByteArray(byte[] in) {
        final int n = in.length;
        Byte ret[] = new Byte[n];
        for (int i = 0; i < n; i++) {
            ret[i] = in[i];
        }
        return ret;
    }


}
