// Stand-in for the SDK's copy of the kXML pull parser: hands on to Android's XmlPullParser.
package org.kxml2.io;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

public class KXmlParserChaungYuan {

    private final XmlPullParser parser = Xml.newPullParser();

    public void setInput(InputStream input, String encoding) throws XmlPullParserException {
        parser.setInput(input, encoding);
    }

    public int nextTag() throws XmlPullParserException, IOException {
        return parser.nextTag();
    }

    public String getName() {
        return parser.getName();
    }

    public void require(int type, String namespace, String name) throws XmlPullParserException, IOException {
        parser.require(type, namespace, name);
    }

    public String nextText() throws XmlPullParserException, IOException {
        return parser.nextText();
    }
}
