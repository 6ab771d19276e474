/*
 * Extends ReqBody with the position of one block within a file upload: the offset, block size,
 * total file length, file name and target URL. Its constructor sets only the content type on the
 * parent, so the inherited string, file and byte payload fields stay null. All five values can be
 * changed through setters. Offset and block size are ints, while file length is a long.
 */
package com.vivo.speechsdk.module.api.net;

/**
 * @summary : 分段上传FormBody
 */
public class ReqMultiBody extends ReqBody {

    private int mOffest;
    private int mBlockSize;
    private long mFileLength;
    private String mFileName;
    private String mUrl;

    /**
     * The arguments are stored without any checks, so no relation among offset, block size and
     * file length is enforced here.
     */
    public ReqMultiBody(String contentType, long fileLength, String url, int offest, int blockSize, String fileName) {
        super(contentType);
        this.mFileLength = fileLength;
        this.mUrl = url;
        this.mOffest = offest;
        this.mBlockSize = blockSize;
        this.mFileName = fileName;
    }

    public int getOffest() {
        return mOffest;
    }

    public int getBlockSize() {
        return mBlockSize;
    }

    public long getFileLength() {
        return mFileLength;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setOffest(int offest) {
        this.mOffest = offest;
    }

    public void setBlockSize(int blockSize) {
        this.mBlockSize = blockSize;
    }

    public void setFileLength(long fileLength) {
        this.mFileLength = fileLength;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }
}
