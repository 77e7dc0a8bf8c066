/*
 * Starts the application's background workers once Spring has injected every dependency. The
 * @PostConstruct method builds each worker from the injected queues, configs and managers, then
 * submits each one to the shared F3 executor pool under a label. A queue bean handed to two
 * workers is the same instance in both, so T809ZMQServer and T809SendWorker operate on one
 * T809ZMQQueue. Beans that fill or drain these queues elsewhere reach the workers only through
 * these shared instances.
 */
package com.zw.component;

import com.zw.dao.VehicleDao;
import com.zw.handle.RegisterManager;
import com.zw.handle.UnknowDeviceQueue;
import com.zw.handle.UnknowDeviceWorker;
import com.zw.handle.ZMQQueue;
import com.zw.handle.ZMQWorker;
import com.zw.handle.queue.RedisQueue;
import com.zw.handle.queue.RedisWorker;
import com.zw.handle.queue.msg.SystemWorker;
import com.zw.handle.t809.T809Manager;
import com.zw.handle.zmq.ADASZMQQueue;
import com.zw.handle.zmq.ADASZMQWorker;
import com.zw.handle.zmq.T809SendWorker;
import com.zw.handle.zmq.T809ZMQQueue;
import com.zw.handle.zmq.T809ZMQServer;
import com.zw.handle.zmq.ZmqMonitor;
import com.zw.protocol.util.EmailSender;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfigStart {

    @Autowired
    private ZMQConfig config;

    @Autowired
    private ADASZMQConfig adaszmqConfig;

    @Autowired
    private F3ExecutorPoolCom f3ExecutorPoolCom;

    @Autowired
    private ZMQQueue zmqQueue;

    @Autowired
    private ADASZMQQueue adaszmqQueue;

    @Autowired
    private UnknowDeviceQueue deviceQueue;

    @Autowired
    private RedisQueue redisQueue;

    @Autowired
    private RedisHelper redisHelper;

    @Autowired
    private VehicleDao vehicleDao;

    @Autowired
    private RegisterManager registerManager;

    @Autowired
    private T809ZMQConfig t809ZMQConfig;

    @Autowired
    private T809ZMQQueue t809ZMQQueue;

    @Autowired
    private T809Manager t809Manager;

    @Autowired
    private EmailSender emailUtil;


    /**
     * Runs once after injection. If a constructor or submission here throws, bean creation fails
     * and the remaining tasks are not started.
     */
    @PostConstruct
    private void start(){
        // The monitor and the ZMQ worker below are given the same ZMQConfig instance.
        ZmqMonitor zmqMonitor = new ZmqMonitor(config);

        ZMQWorker worker = new ZMQWorker(config,zmqQueue);

        UnknowDeviceWorker unknowDeviceWorker = new UnknowDeviceWorker(deviceQueue,vehicleDao, registerManager);
        RedisWorker redisWorker = new RedisWorker(redisQueue,redisHelper);
        ADASZMQWorker adaszmqWorker = new ADASZMQWorker(adaszmqConfig,adaszmqQueue);
        // The server also receives the executor pool component itself, besides its config and
        // queue.
        T809ZMQServer t809ZMQServer = new T809ZMQServer(t809ZMQConfig,t809ZMQQueue,f3ExecutorPoolCom);
        // Works on the same t809ZMQQueue instance that the server above was given.
        T809SendWorker t809SendWorker = new T809SendWorker(t809Manager,t809ZMQQueue);
        SystemWorker systemWorker = new SystemWorker(emailUtil);

        // All eight workers are constructed before any is submitted. A constructor that throws
        // therefore leaves none running, and each task is passed a label string with its Runnable.
        f3ExecutorPoolCom.getF3ExecutorPool().executeRunnable("ZMQ MONITOR", zmqMonitor);
        f3ExecutorPoolCom.getF3ExecutorPool().executeRunnable("ZMQ Worker", worker);
        f3ExecutorPoolCom.getF3ExecutorPool().executeRunnable("UnknowDevice Worker", unknowDeviceWorker);
        f3ExecutorPoolCom.getF3ExecutorPool().executeRunnable("REDIS Worker", redisWorker);
        f3ExecutorPoolCom.getF3ExecutorPool().executeRunnable("ADASZMQ Worker", adaszmqWorker);
        f3ExecutorPoolCom.getF3ExecutorPool().executeRunnable("STROM-F3-T809", t809ZMQServer);
        f3ExecutorPoolCom.getF3ExecutorPool().executeRunnable("T809-SEND-MSG-WORK", t809SendWorker);
        f3ExecutorPoolCom.getF3ExecutorPool().executeRunnable("SYSTEM-WORK",systemWorker);

    }
}
