/*
 * MainModule answer with a result code and a list of FileList entries.
 */
package com.zw.domain.msg.t809.body.module;

import java.util.List;

import lombok.Data;

@Data
public class RealVideoFileListReqAck extends MainModule {
    private Integer result;
    private List<FileList> fileList;
}
