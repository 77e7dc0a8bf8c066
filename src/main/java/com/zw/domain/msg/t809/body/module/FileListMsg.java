/*
 * MainModule sub-body carrying a list of FileList entries, which is null until set.
 */
package com.zw.domain.msg.t809.body.module;

import java.util.List;

import lombok.Data;

@Data
public class FileListMsg extends MainModule {
    private List<FileList> fileList;
}
