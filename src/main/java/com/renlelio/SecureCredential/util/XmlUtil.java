/*
 * Builds request XML fragments by string concatenation and parses response XML into a flat
 * Hashtable. getHead, getBody and getSignature each wrap their content in a fixed element pair.
 * getBody delegates to getNodes, which calls getNode for each key/value pair, and callers assemble
 * the pieces with the XMLHAND and Request constants. Values are inserted as given, without
 * escaping. xmlParser goes the other way and keeps only the leaf elements under Head, Body and
 * Signature.
 */
package com.renlelio.SecureCredential.util;

import com.renlelio.SecureCredential.model.schema.Head_Schema;

import java.io.IOException;
import java.util.Hashtable;

import org.kxml2.io.KXmlParserChaungYuan;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlUtil {
	/**
	 * xml起始标签
	 */
    public static final String XMLHAND = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
    
    public static final String ROOTSTR = "<Request>";
    public static final String ROOTEND = "</Request>";
    
    public static final String HANDSTAR = "<Head>";
    public static final String HANDEND = "</Head>";
    
    public static final String BODYSTAR = "<Body>";
    public static final String BODYEND = "</Body>";
    
    public static final String SIGNATURESTAR = "<Signature>";
    public static final String SIGNATUREEND = "</Signature>";
    
    private static String XmlUtil_Tag="XmlUtil.java";
    
    /**
     * 设备ID
     */
    private static String devId = "1.2";
    
    /**
     * <signature> </signature>
     * @param signatureValue 签名值
     * @return
     */
    public static String getSignature(String signatureValue){
    	// The algorithm name is fixed and the key id comes from the static devId field, so only
    	// the signature value varies per call.
    	StringBuffer bufHand = new StringBuffer(SIGNATURESTAR);
    	bufHand.append("<SignatureAlg>").append("SHA1_RSA").append("</SignatureAlg>");
    	bufHand.append("<DevKeyId>").append(devId).append("</DevKeyId>");
    	bufHand.append("<SignatureValue>").append(signatureValue).append("</SignatureValue>");
    	bufHand.append(SIGNATUREEND);
    	return bufHand.toString();
    }
    
    /**
     * <Head> </Head>
     * @param schema 头对象
     * @return
     */
    public static String getHead(Head_Schema schema){
    	StringBuffer bufHand = new StringBuffer(HANDSTAR);
    	bufHand.append("<ActionCode>").append(schema.getActionCode()).append("</ActionCode>");
    	bufHand.append("<TransactionID>").append(schema.getTransactionID()).append("</TransactionID>");
    	bufHand.append("<Version>").append(schema.getVersion()).append("</Version>");
    	bufHand.append("<ProcessTime>").append(schema.getProcessTime()).append("</ProcessTime>");
    	// testAppFlag is a boolean, so StringBuffer writes it as true or false.
    	bufHand.append("<MessageName>").append(schema.getMessageName()).append("</MessageName>").append("<testAppFlag>")
                .append(schema.isTestAppFlag()).append("</testAppFlag>");
    	bufHand.append("<SafeKey>").append(schema.getSafeKey()).append("</SafeKey>");
    	bufHand.append(HANDEND);
    	return bufHand.toString();
    }
    
    /**
     * 
     * <Body>
     *  <Body.1>
     *  <Body.2>
     *  <Body.3>
     * </Body>
     * ps:key与value对应，一一进行参数拼接
     * @param key 
     * @param value
     * @return
     */
    public static String getBody(String[] key, String[] value){
    	StringBuffer bufHand = new StringBuffer(BODYSTAR);
    	// Mismatched or null arrays make getNodes return null, which becomes an empty body,
    	// <Body></Body>.
    	String nodes = getNodes(key, value);
    	nodes = nodes == null ? "" : nodes ;
    	bufHand.append(nodes);
    	bufHand.append(BODYEND);
    	return bufHand.toString();
    }
    
    /**
     * 获取body内某个节点的内容
     * @param key 节点名称
     * @param value 节点内容
     * @return
     */
    public static String getNode(String key, String value){
    	// A null value yields an empty element; for example, getNode("Id", null) gives <Id></Id>.
    	value = value == null ? "" : value;
    	StringBuffer node = new StringBuffer("<");
    	node.append(key).append(">").append(value).append("</").append(key).append(">");
    	return node.toString();
    }
    
    /**
     * key_1,key_2,key_3 的相对应的value_1,value_2,value_3
     * 根据数组内容来拼接xml格式数据
     * key:拼接节点名称
     * value:节点标签内的内容
     * @param key 节点名称
     * @param value 内容
     * @return
     */
    public static String getNodes(String[] key, String[] value){
    	String body = null;
    	// Pairs are matched by index, so both arrays must be non-null and of equal length,
    	// otherwise the result is null. Two empty arrays give the empty string.
    	if (key!=null&&value!=null&&key.length == value.length) {
    		StringBuffer body_ = new StringBuffer();
    		for (int i = 0; i < value.length; i++) {
    			body_.append(getNode(key[i], value[i]));
    		}
    		body = body_.toString();
		}
    	return body;
    }
    
    /**
     * 响应数据xml解析
     * @param parser
     * @return
     * @throws IOException
     * @throws XmlPullParserException
     */
	public static Hashtable xmlParser(KXmlParserChaungYuan parser) throws IOException, XmlPullParserException{
		// Returns null unless the first tag is Response. Every leaf element under Head, Body and
		// Signature is stored under its tag name in one table, so a name repeated within or across
		// sections keeps only its last value.
		Hashtable hashtable = null;
		// 得到起始标签
		int eventType = parser.nextTag();
		// 起始标签必须为Response标签
		if (eventType == XmlPullParser.START_TAG&&"Response".equalsIgnoreCase(parser.getName())) {
			// 实例化容器
			hashtable = new Hashtable();
			// begin
			while (parser.nextTag()!=XmlPullParser.END_TAG) {
				parser.require(XmlPullParser.START_TAG, null, null);
				/**
				 * <Head.1>
				 *  <Head.2>
				 *  <Head.3>
				 * 	<Head.4>  
				 *  ...........
				 * </Head>
				 * 
				 * 这里只操作Head、Body、Signature内的值
				 * Key 标签名称
				 * Value 标签内容
				 */
				String name = parser.getName();
				// 解析Head Body Signature部分
				if ("Head".equalsIgnoreCase(name)||"Body".equalsIgnoreCase(name)||"Signature".equalsIgnoreCase(name)) { 
					while (parser.nextTag()!=XmlPullParser.END_TAG) {
						parser.require(XmlPullParser.START_TAG, null, null);
						// TAG值
						String key = parser.getName();
						try {
							// nextText reads the element's text and moves to its end tag. It
							// throws for an element that has child elements, and that exception is
							// logged with no entry stored.
							String value = parser.nextText();
							hashtable.put(key, value);
						} catch (Exception e) {
							GetLog.ShowLog(XmlUtil_Tag, "xmlParser:"+e.toString(), "E");
						}
					}
				} else {
					// Other direct children of Response are passed over by reading their text,
					// which moves the parser to their end tag.
					parser.nextText();
				}
			}
		}
		return hashtable;
	}
}
