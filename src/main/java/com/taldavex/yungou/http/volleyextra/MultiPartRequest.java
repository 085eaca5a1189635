package com.taldavex.yungou.http.volleyextra;

import java.io.File;
import java.util.Map;

/**
 * Multipart request contract: file parts and string parts are added by name and read back as
 * separate maps keyed by part name.
 */
public interface MultiPartRequest {

    /**
     * 为Request添加file文件类型的参数
     * 
     * @param name
     * @param localFile
     */
    public void addFileUpload(String name, File localFile);

    /**
     * 为Request添加string字符串类型的参数
     * 
     * @param name
     * @param value
     */
    public void addStringUpload(String name, String value);

    /**
     * 得到注册文件参数
     * 
     * @return
     */
    public Map<String, File> getFileUploads();

    /**
     * 得到字符串参数
     * 
     * @return
     */
    public Map<String, String> getStringUploads();

}
