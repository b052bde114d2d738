// Stand-in for the cloud object storage client's request.
package com.tencent.cos.xml.model;

public class CosXmlRequest {
}
