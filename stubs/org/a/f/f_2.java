// Stand-in name for xUtils 3's org.xutils.http.RequestParams (shortened to org.a.f.f_2 in the
// app's code): the real RequestParams with the one shortened member the app calls.
package org.a.f;

import org.xutils.http.RequestParams;

public class f_2 extends RequestParams {

    public f_2(String uri) {
        super(uri);
    }

    /** addParameter(name, value): a body parameter of a POST, a query parameter of a GET */
    public void a(String name, Object value) {
        addParameter(name, value);
    }
}
