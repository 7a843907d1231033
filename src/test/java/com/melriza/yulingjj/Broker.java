package com.melriza.yulingjj;

import com.quanovik.yulingjj.MqttService;

import io.moquette.broker.Server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;

/**
 * The MQTT broker of the chat: Moquette in this JVM on a free loopback port, in memory. The
 * setting yulingjj.mqtt, read by MqttService and by the gateway stand-in, points at it.
 */
final class Broker {
    private static Server server;

    private Broker() {
    }

    static synchronized void start() throws IOException {
        if (server == null) {
            int port;
            // Port 0 lets the system pick a free loopback port; the socket is closed so that
            // Moquette can bind it.
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = free.getLocalPort();
            }
            Properties config = new Properties();
            config.setProperty("host", "127.0.0.1");
            config.setProperty("port", String.valueOf(port));
            config.setProperty("websocket_port", "disabled");
            // Nothing is kept on disk, so every run starts with no sessions or retained messages.
            config.setProperty("persistence_enabled", "false");
            config.setProperty("telemetry_enabled", "false");
            config.setProperty("allow_anonymous", "true");
            server = new Server();
            server.startServer(config);
            // Set only after the server is up, so MqttService is never pointed at a port that is
            // not yet listening.
            System.setProperty(MqttService.BROKER_PROPERTY, "tcp://127.0.0.1:" + port);
        }
    }
}
