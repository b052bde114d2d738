// Stand-in for the cloud object storage client's result.
package com.tencent.cos.xml.model;

public class CosXmlResult {

    /** The URL of the stored object */
    public String accessUrl;
}
