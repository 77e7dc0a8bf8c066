package com.zw.protocol.util;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Process id and system facts for the server info page, and the two restart actions. Each
 * restart runs the shell command of its setting and only reports whether it started.
 */
@Component
public class SysInfoAcquirer {

    private static final Logger log = LoggerFactory.getLogger(SysInfoAcquirer.class);

    @Value("${system.restart.command}")
    private String restartCommand;

    @Value("${system.restartCluster.command}")
    private String restartClusterCommand;

    public String getPid() {
        // The runtime name is "pid@hostname".
        return ManagementFactory.getRuntimeMXBean().getName().split("@")[0];
    }

    public List<String> getInfoList() {
        RuntimeMXBean runtime = ManagementFactory.getRuntimeMXBean();
        List<String> list = new ArrayList<>();
        list.add("操作系统:" + System.getProperty("os.name") + " " + System.getProperty("os.version") + " "
                + System.getProperty("os.arch"));
        try {
            list.add("主机:" + InetAddress.getLocalHost().getHostName());
        } catch (Exception e) {
            list.add("主机:-");
        }
        list.add("CPU核数:" + Runtime.getRuntime().availableProcessors());
        list.add("Java:" + System.getProperty("java.version") + " " + System.getProperty("java.vm.name"));
        list.add("启动时间:" + DateFormatUtil.formatShortTimestamp(runtime.getStartTime()));
        list.add("运行时长(秒):" + runtime.getUptime() / 1000);
        list.add("工作目录:" + System.getProperty("user.dir"));
        return list;
    }

    /** 重启当前服务器 */
    public boolean restartServer() {
        return run(restartCommand);
    }

    /** 重启当前服务器和集群服务器 */
    public boolean restartCluster() {
        return run(restartClusterCommand);
    }

    private boolean run(String command) {
        if (StringUtils.isBlank(command)) {
            log.warn("未配置重启命令");
            return false;
        }
        try {
            new ProcessBuilder("/bin/sh", "-c", command).inheritIO().start();
            log.warn("已执行重启命令：" + command);
            return true;
        } catch (Exception e) {
            log.error("重启命令执行失败：" + e.getMessage(), e);
            return false;
        }
    }
}
