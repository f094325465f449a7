/*
 * Stand-in for the CC video SDK's DRMServer (the bokecc SDK is a vendor jar that no registry
 * serves). The real one is a local proxy that decrypts CC's encrypted streams for the player. No
 * encrypted stream exists on this machine (DWMediaPlayer plays the stored copies directly), so this
 * one binds a free port on 127.0.0.1, reports it, and answers every request 404 Not Found.
 */
package com.bokecc.sdk.mobile.drm;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class DRMServer {

    private ServerSocket serverSocket;

    private volatile Socket currentStream;

    private int requestRetryCount;

    public void setRequestRetryCount(int count) {
        requestRetryCount = count;
    }

    public synchronized void start() {
        if (serverSocket != null && !serverSocket.isClosed()) {
            return;
        }
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("DRM server could not bind", e);
        }
        final ServerSocket socket = serverSocket;
        Thread acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!socket.isClosed()) {
                    try {
                        serve(socket.accept());
                    } catch (IOException e) {
                        // closed by stop(), or one request failed
                    }
                }
            }
        }, "DRMServer");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    private void serve(Socket client) throws IOException {
        currentStream = client;
        try {
            client.getInputStream().read(new byte[4096]);
            OutputStream out = client.getOutputStream();
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                    .getBytes(StandardCharsets.US_ASCII));
            out.flush();
        } finally {
            client.close();
            currentStream = null;
        }
    }

    public synchronized int getPort() {
        return serverSocket == null || serverSocket.isClosed() ? 0 : serverSocket.getLocalPort();
    }

    public synchronized void stop() {
        disconnectCurrentStream();
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                // already closed
            }
            serverSocket = null;
        }
    }

    public void reset() {
        disconnectCurrentStream();
    }

    public void disconnectCurrentStream() {
        Socket stream = currentStream;
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
