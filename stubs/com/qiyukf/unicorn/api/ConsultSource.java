// Stand-in for the customer-service SDK's consult source (com.qiyukf.unicorn.api; not served
// here). Written from its caller in MainActivity: source uri, title and custom text.
package com.qiyukf.unicorn.api;

public class ConsultSource {

    public final String sourceUri;
    public final String sourceTitle;
    public final String custom;

    public ConsultSource(String sourceUri, String sourceTitle, String custom) {
        this.sourceUri = sourceUri;
        this.sourceTitle = sourceTitle;
        this.custom = custom;
    }
}
