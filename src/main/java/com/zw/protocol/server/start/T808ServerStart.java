/*
 * Opens up to five JT/T808 TCP listeners at startup, then connects to configured third-party
 * platforms. start first hands the messaging template to the WebSocketManager singleton, then
 * builds one pipeline per configured port. Three of the pipelines serve terminals through
 * T808MsgHandler with different server handlers and codecs, and two accept superior and peer
 * platforms through their own receive handlers. Every decoder shares DeviceManager,
 * RegisterManager, SubPackageDataManager and T808ForwardedClientManager. startForwardedClient runs
 * last and reads forwarding targets and accepted platform addresses from VehicleDaoImpl.
 */
package com.zw.protocol.server.start;

import com.zw.dao.VehicleDaoImpl;
import com.zw.domain.AccessPlatform;
import com.zw.domain.db.ThirdPlatForm;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.handle.WebSocketManager;
import com.zw.handle.queue.RedisQueue;
import com.zw.handle.t808.SubPackageDataManager;
import com.zw.handle.t808.T808ForwardedClientManager;
import com.zw.handle.t808.T808PeerServerHandler;
import com.zw.handle.t808.T808ReceiveManager;
import com.zw.handle.t808.T808ReceiveServerHandler;
import com.zw.handle.t808.T808_2011_ServerHandler;
import com.zw.handle.t808.T808_2013_F3_ServerHandler;
import com.zw.handle.t808.T808_2013_ServerHandler;
import com.zw.protocol.server.TCPServerExecutor;
import com.zw.protocol.t808.coder.factory.T808DecoderF3_13;
import com.zw.protocol.t808.coder.factory.T808Decoder_11;
import com.zw.protocol.t808.coder.factory.T808Decoder_13;
import com.zw.protocol.t808.coder.factory.T808Encoder_11;
import com.zw.protocol.t808.coder.factory.T808Encoder_13;
import com.zw.protocol.t808.coder.factory.T808MsgHandler;
import com.zw.protocol.t808.coder.factory.T808PeerReceiveHandler;
import com.zw.protocol.t808.coder.factory.T808SuperiorReceiveHandler;
import com.zw.protocol.util.MessageBuilder;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.List;

import javax.annotation.PostConstruct;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.messaging.simp.SimpMessagingTemplate;
import org.springframework.stereotype.Component;

/**
 * t808协议启动类
 */
@Component
public class T808ServerStart {
    private static final Logger log = Logger.getLogger(T808ServerStart.class);
    @Autowired
    private VehicleDaoImpl vehicleDao;
    @Autowired
    private MessageBuilder msgUtil;
    @Autowired
    private RedisQueue redisQueue;
    /**
     * Each of these five port properties gates one listener in start; when a value is null that
     * block is skipped and the port is never opened.
     */
    @Value("${t808.2013.port}")
    private Integer t808_2013_port;
    @Value("${t808.2013_f3.port}")
    private Integer t808_2013_f3_port;
    @Value("${t808.2011.port}")
    private Integer t808_2011_port;
    @Value("${t808.superior.receive.port}")
    private Integer t808_superior_receive_port;
    @Value("${t808.peer.receive.port}")
    private Integer t808_peer_receive_port;
    /**
     * The buffer sizes and reader idle timeout are shared by all five listeners.
     */
    @Value("${t808.soSndbuf}")
    private Integer soSndbuf;
    @Value("${t808.soRcvbuf}")
    private Integer soRcvbuf;
    @Value("${t808.netty.readerIdleTimeSeconds}")
    private Integer readerIdleTimeSeconds;

    @Autowired
    private RegisterManager registerManager;
    @Autowired
    private DeviceManager deviceManager;
    @Autowired
    private T808PeerServerHandler t808PeerServerHandler;
    /**
     * Only the superior-platform pipeline uses this bean, wrapped in T808SuperiorReceiveHandler.
     */
    @Autowired
    private T808ReceiveServerHandler t808SuperiorReceiveHandler;
    @Autowired
    private T808_2011_ServerHandler t808_2011_serverHandler;
    @Autowired
    private T808_2013_ServerHandler t808_2013_serverHandler;
    @Autowired
    private T808_2013_F3_ServerHandler t808_2013_f3_serverHandler;
    /**
     * Passed to every decoder and also used by startForwardedClient to open and subscribe outbound
     * forwarding connections.
     */
    @Autowired
    private T808ForwardedClientManager t808ForwardedClientManager;
    @Autowired
    private SubPackageDataManager subPackageDataManager;
    @Autowired
    private SimpMessagingTemplate simpMessagingTemplate;

    /**
     * Runs after injection; each listener's start is wrapped in its own try, so one port failing
     * to open is logged and the remaining listeners and startForwardedClient still run.
     */
    @PostConstruct
    public void start() {
        //初始化websocket消息模板
        WebSocketManager.getInstance().initTemplate(simpMessagingTemplate);

        // JT/T808-2013 terminal listener.
        if (t808_2013_port != null) {
            ChannelInitializer channelInitializer = new ChannelInitializer<SocketChannel>() {
                @Override
                public void initChannel(SocketChannel ch) throws Exception {
                    // initChannel runs once per accepted connection, so each connection gets its
                    // own decoder and encoder, with the integer arguments passed as given. Inbound
                    // data flows from the decoder to T808MsgHandler, and replies go back through
                    // T808Encoder_13.
                    ch.pipeline()
                            .addLast(new T808Decoder_13(deviceManager, registerManager, 0x1B3F).withSubPackageDataManager(subPackageDataManager).withT808ForwardedClientManager(t808ForwardedClientManager))
                            .addLast(new T808Encoder_13( 0x7DD, deviceManager))
                            .addLast("idleStateHandler", new IdleStateHandler(readerIdleTimeSeconds, 0, 0))
                            .addLast(new T808MsgHandler(t808_2013_serverHandler, msgUtil, redisQueue, deviceManager));
                }
            };
            // Exceptions are caught here so that startup continues with the next listener.
            try {
                TCPServerExecutor tcpServerExecutor = new TCPServerExecutor();
                tcpServerExecutor.start(t808_2013_port, soSndbuf, soRcvbuf, channelInitializer);
            } catch (Exception e) {
                log.error("交通部JT/T808-2013-服务器启动失败", e);
            }
        }

        // JT/T808-2011 listener, built like the 2013 one but with the 2011 decoder, encoder and
        // server handler.
        if (t808_2011_port != null) {
            //t808 2011
            ChannelInitializer channelInitializer = new ChannelInitializer<SocketChannel>() {
                @Override
                public void initChannel(SocketChannel ch) throws Exception {
                    ch.pipeline()
                            .addLast(new T808Decoder_11(deviceManager, registerManager, 0x1B40).withSubPackageDataManager(subPackageDataManager).withT808ForwardedClientManager(t808ForwardedClientManager))
                            .addLast(new T808Encoder_11(2011, deviceManager))
                            .addLast("idleStateHandler", new IdleStateHandler(readerIdleTimeSeconds, 0, 0))
                            .addLast(new T808MsgHandler(t808_2011_serverHandler, msgUtil, redisQueue, deviceManager));
                }
            };
            try {
                TCPServerExecutor tcpServerExecutor = new TCPServerExecutor();
                tcpServerExecutor.start(t808_2011_port, soSndbuf, soRcvbuf, channelInitializer);
            } catch (Exception e) {
                log.error("交通部JT/T808-2011(扩展)-服务器启动失败", e);
            }
        }

        // F3 legacy-platform listener, using its own decoder with the 2013 encoder.
        if (t808_2013_f3_port != null) {
            //t808 2013 f3
            ChannelInitializer channelInitializer = new ChannelInitializer<SocketChannel>() {
                @Override
                public void initChannel(SocketChannel ch) throws Exception {
                    // The idle handler sits before the encoder here, unlike in the 2013 and 2011
                    // pipelines, but writes from the last handler still pass back through the
                    // encoder before reaching the socket.
                    ch.pipeline()
                            .addLast(new T808DecoderF3_13(deviceManager, registerManager, 0x1B41).withSubPackageDataManager(subPackageDataManager).withT808ForwardedClientManager(t808ForwardedClientManager))
                            .addLast("idleStateHandler", new IdleStateHandler(readerIdleTimeSeconds, 0, 0))
                            .addLast(new T808Encoder_13(201301, deviceManager))
                            .addLast(new T808MsgHandler(t808_2013_f3_serverHandler, msgUtil, redisQueue, deviceManager));
                }
            };
            try {
                TCPServerExecutor tcpServerExecutor = new TCPServerExecutor();
                tcpServerExecutor.start(t808_2013_f3_port, soSndbuf, soRcvbuf, channelInitializer);
            } catch (Exception e) {
                log.error("F3旧版平台接入-服务器启动失败", e);
            }
        }

        //上级接入
        if (t808_superior_receive_port != null) {
            // Listener for superior platforms, using the 2013 codec; the final handler wraps the
            // receive bean rather than using T808MsgHandler, so RedisQueue and MessageBuilder are
            // not passed to it.
            ChannelInitializer channelInitializer = new ChannelInitializer<SocketChannel>() {
                @Override
                public void initChannel(SocketChannel ch) throws Exception {
                    ch.pipeline()
                            .addLast(new T808Decoder_13(deviceManager, registerManager, 6971).withSubPackageDataManager(subPackageDataManager).withT808ForwardedClientManager(t808ForwardedClientManager))
                            .addLast("idleStateHandler", new IdleStateHandler(readerIdleTimeSeconds, 0, 0))
                            .addLast(new T808Encoder_13(0x7DD, deviceManager))
                            .addLast(new T808SuperiorReceiveHandler(t808SuperiorReceiveHandler));
                }
            };
            try {
                TCPServerExecutor tcpServerExecutor = new TCPServerExecutor();
                tcpServerExecutor.start(t808_superior_receive_port, soSndbuf, soRcvbuf, channelInitializer);
            } catch (Exception e) {
                log.error("接入上级平台接入-服务器启动失败", e);
            }
        }

        //同级接入
        if (t808_peer_receive_port != null) {
            // Listener for peer platforms, built like the superior one but with a different
            // decoder integer and T808PeerReceiveHandler.
            ChannelInitializer channelInitializer = new ChannelInitializer<SocketChannel>() {
                @Override
                public void initChannel(SocketChannel ch) throws Exception {
                    ch.pipeline()
                            .addLast(new T808Decoder_13(deviceManager, registerManager, 6972).withSubPackageDataManager(subPackageDataManager).withT808ForwardedClientManager(t808ForwardedClientManager))
                            .addLast("idleStateHandler", new IdleStateHandler(readerIdleTimeSeconds, 0, 0))
                            .addLast(new T808Encoder_13( 0x7DD, deviceManager))
                            .addLast(new T808PeerReceiveHandler(t808PeerServerHandler));
                }
            };
            try {
                TCPServerExecutor tcpServerExecutor = new TCPServerExecutor();
                tcpServerExecutor.start(t808_peer_receive_port, soSndbuf, soRcvbuf, channelInitializer);
            } catch (Exception e) {
                log.error("接入同级平台接入-服务器启动失败", e);
            }
        }
        // Called after every listener has been attempted; an exception thrown here is not caught,
        // so it escapes the PostConstruct method.
        startForwardedClient();
    }

    private void startForwardedClient() {
        // A null or empty list skips forwarding entirely.
        List<ThirdPlatForm> thirdPlatForms = vehicleDao.getThirdPlatformList();
        if (thirdPlatForms != null && !thirdPlatForms.isEmpty()) {
            for (ThirdPlatForm thirdPlatForm : thirdPlatForms) {
                // The forwarding client for a platform id is started before its SIM numbers are
                // subscribed under that same id.
                t808ForwardedClientManager.startForwarded(thirdPlatForm.getId(), thirdPlatForm.getPlatformIp(), thirdPlatForm.getPlatformPort());
                List<String> simNumbers = vehicleDao.getDeviceIdList(thirdPlatForm.getId());
                t808ForwardedClientManager.subscribe(thirdPlatForm.getId(), simNumbers);
            }
        }
        // The access platforms are split by type: 1 registers the IP as a peer platform, and any
        // other value registers it as a superior platform; a null type throws at the equals call.
        List<AccessPlatform> accessPlatforms = vehicleDao.getThirdReceiveList();
        if (accessPlatforms != null && !accessPlatforms.isEmpty()) {
            for (AccessPlatform accessPlatform : accessPlatforms) {
                if(accessPlatform.getType().equals(1)){
                    T808ReceiveManager.getInstance().addPeerPlatform(accessPlatform.getIp());
                }else{
                    T808ReceiveManager.getInstance().addSuperiorPlatform(accessPlatform.getIp());
                }
            }
        }
    }
}
