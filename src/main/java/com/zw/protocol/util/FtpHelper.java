package com.zw.protocol.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * A small FTP client (passive mode). The listed files keep their raw listing line.
 */
public class FtpHelper {

    private final String host;
    private final int port;
    private final String userName;
    private final String password;
    private final FTPClient ftpClient = new FTPClient();

    public FtpHelper(String host, int port, String userName, String password) {
        this.host = host;
        this.port = port;
        this.userName = userName;
        this.password = password;
    }

    public void connect() throws IOException {
        FTPClientConfig config = new FTPClientConfig();
        // Lines no parser understands still come back, with only the raw listing set.
        config.setUnparseableEntries(true);
        ftpClient.configure(config);
        ftpClient.setControlEncoding("UTF-8");
        ftpClient.setConnectTimeout(10 * 1000);
        ftpClient.connect(host, port);
        if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
            ftpClient.disconnect();
            throw new IOException("FTP服务器拒绝连接：" + host + ":" + port);
        }
        if (!ftpClient.login(userName, password)) {
            ftpClient.disconnect();
            throw new IOException("FTP登录失败：" + host + ":" + port);
        }
        ftpClient.enterLocalPassiveMode();
        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
    }

    public void disconnect() throws IOException {
        if (ftpClient.isConnected()) {
            try {
                ftpClient.logout();
            } finally {
                ftpClient.disconnect();
            }
        }
    }

    public List<FTPFile> listFiles(String path) throws IOException {
        FTPFile[] files = ftpClient.listFiles(path);
        return new ArrayList<>(Arrays.asList(files));
    }

    /**
     * Creates every missing directory of the path, then returns to the starting directory.
     */
    public boolean createDirectory(String path) throws IOException {
        String home = ftpClient.printWorkingDirectory();
        boolean ok = true;
        if (path.startsWith("/")) {
            ftpClient.changeWorkingDirectory("/");
        }
        for (String dir : path.split("/")) {
            if (dir.isEmpty()) {
                continue;
            }
            if (!ftpClient.changeWorkingDirectory(dir)) {
                if (!ftpClient.makeDirectory(dir) || !ftpClient.changeWorkingDirectory(dir)) {
                    ok = false;
                    break;
                }
            }
        }
        if (home != null) {
            ftpClient.changeWorkingDirectory(home);
        }
        return ok;
    }
}
