/*
 * Delegating SSLSocketFactory that enables TLSv1.1 and TLSv1.2 on every socket it creates. Each of
 * the five createSocket overloads forwards to the wrapped factory and passes the result through
 * enableTlsProtocols. SslUtils uses it on API 19 and below.
 */
package com.android.baseline.framework.logic.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 *
 * SSLSocketFactory transport layer security protocol configure.
 */
public class TlsSocketFactory extends SSLSocketFactory {

    private javax.net.ssl.SSLSocketFactory delegate;

    public TlsSocketFactory(javax.net.ssl.SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    /**
     * Reports no cipher suites instead of forwarding to the delegate. The sockets themselves keep
     * whatever suites the delegate set, since only protocols are changed.
     */
    @Override
    public String[] getDefaultCipherSuites() {
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTlsProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTlsProtocols(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTlsProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTlsProtocols(delegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * Used when TLS is layered over an already connected socket. The layered socket gets the same
     * protocol setting.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTlsProtocols(delegate.createSocket(s, host, port, autoClose));
    }

    /**
     * Null or non-SSL sockets are returned unchanged. setEnabledProtocols throws
     * IllegalArgumentException if the platform does not support either protocol name.
     */
    private Socket enableTlsProtocols(Socket socket){
        if (socket != null && (socket instanceof SSLSocket)){
            ((SSLSocket)socket).setEnabledProtocols(new String[]{"TLSv1.1","TLSv1.2"});
        }
        return socket;
    }
}
