package com.zw.controller;

import java.security.Principal;
import java.util.Map;
import java.util.UUID;

import org.springframework.http.server.ServerHttpRequest;
import org.springframework.stereotype.Component;
import org.springframework.web.socket.WebSocketHandler;
import org.springframework.web.socket.server.support.DefaultHandshakeHandler;

/**
 * Names each console WebSocket session with a fresh id, so that WebSocketManager can send the
 * watched device's frames to it as a user ("/user/<socketId>/t808Msg").
 */
@Component
public class SocketIdHandshakeHandler extends DefaultHandshakeHandler {
    @Override
    protected Principal determineUser(ServerHttpRequest request, WebSocketHandler wsHandler, Map<String, Object> attributes) {
        String socketId = UUID.randomUUID().toString();
        return () -> socketId;
    }
}
