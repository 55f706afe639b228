/*
 * Validates strings with regular expressions and turns enterprise and operator data into the plain
 * text that gets signed. enterprise2Json builds a Gson JsonObject of enterprise and operator
 * fields, and orderByAlphabet flattens such an object by joining its values in ascending key
 * order. orderByAlphabetForInitCheck and orderByAlphabetUseMap apply the same ordering to a
 * response string or a map, skipping ResultCode, ResultDesc and Signature. getAlgorithm maps the
 * shared Variables.AlgFlag setting to a numeric identifier, and every method is static.
 */
package com.renlelio.www.mobileshieldsdk.util;

import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.Enterprise;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class StringUtil {
	private final static String TAG = "StringUtil";
	/**
	 * True only if the whole string is lowercase ASCII letters. The + quantifier makes an empty
	 * string false, and a null string makes matcher throw NullPointerException. matches() is run
	 * twice, once for the log line and once for the result.
	 */
	public static boolean EnterABC(String str) {
	    Pattern p = Pattern.compile("[a-z]+");
	    Matcher m = p.matcher(str);
	    LogHelper.i(TAG, m.matches()+"1小写字母---");
	    return m.matches();
	}
	/**
	 * Same whole-string check as EnterABC but for uppercase ASCII letters, so "AbC" gives false.
	 */
	public static boolean EnterBigABC(String str) {
	    Pattern p = Pattern.compile("[A-Z]+");
	    Matcher m = p.matcher(str);
	    LogHelper.i(TAG, m.matches()+"3大写字母---");
	    return m.matches();
	}
	/**
	 * Whole-string digit check: "123" gives true, while "12a" and "" give false.
	 */
	public static boolean EnterNumber(String str) {
	    Pattern p = Pattern.compile("[0-9]+");
	    Matcher m = p.matcher(str);
	    LogHelper.i(TAG, m.matches()+"2数字---");
	    return m.matches();
	}
	/**
	 * 判断字符串组中是否有null或""
	 * @param strs
	 * @return
	 */
	public static boolean checkNull(String[] strs){
		// Returns false at the first null or empty element and true otherwise, so an empty array
		// gives true and a string of spaces counts as filled.
		for(int i=0;i<strs.length;i++){
			if(strs[i]==null||strs[i].equals("")){
				return false;
			}
		}
		return true;
	}

	/**
	 * find() is true if any one character of the class appears anywhere in str, so a single symbol
	 * inside normal text is enough.
	 */
	public static boolean isSpecialCharacters(String str){
	    String regEx="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
	    Pattern p = Pattern.compile(regEx);
	    Matcher m = p.matcher(str);
	    return m.find();
	}
	/**
	 * True when str holds at least one ASCII digit anywhere, e.g. "ab3".
	 */
	public static boolean isSpecialCharacterss(String find){
	       	String regEx = "[0123456789]";
	       	Pattern p = Pattern.compile(regEx);
	       	Matcher m = p.matcher(find);
	       	return m.find();
	}
	/**
	 * True when str holds at least one ASCII letter anywhere.
	 */
	public static boolean isSpecialCharactersss(String find){
	    	String regEx = "[abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ]";
	       	Pattern p = Pattern.compile(regEx);
	       	Matcher m = p.matcher(find);
	       	return m.find();
	} 
	/**
	 * 判断字符串是否不含别的符号
	 * @param str
	 * @return
	 */
    public static boolean checkSpecialSymbol(String str){
        // Anchored match over letters, digits, the CJK range U+4E00 to U+9FA5, a few full-width
        // punctuation marks and the space. Any other character, or an empty string, makes the
        // result false.
        String regex="^[a-zA-Z0-9\u4E00-\u9FA5\uFF0C\u3002\u201C\u201D\uFF1B\uFF1A\u3001 ]+$";  
        Pattern p = Pattern.compile(regex);  
        Matcher m = p.matcher(str);   
        if(m.matches()){    
            return true;  
        }else{  
            return false;  
        }        
    } 
	/** 
	 * 是否为空 
	 */  
	public static boolean isEmpty(String string) {  
		// A whitespace-only string is not treated as empty here.
		if (string == null || string.length() == 0)  
			return true;  
		return false;  
	}  
    
	/** 
	 * 将信息转成JSON对象 
	 */  
	public static JsonObject enterprise2Json(Enterprise entEpsVo) {  
		// EntName, EntCreditCode, UserName, UserCardType and UserCardNum are always added. Every
		// other field is added only when it is non-null and not blank after trim, so a City of "
		// " is left out. Name, address, city, province and company values are URL-encoded with the
		// platform default charset, and the rest stay raw.
		JsonObject jsonObject = new JsonObject();  
		// URLEncoder.encode throws NullPointerException on null, so the enterprise name must be
		// set.
		jsonObject.addProperty("EntName", URLEncoder.encode(entEpsVo.getEntName()));  
		//添加注册号
		String EntRegisterNo = entEpsVo.getBusiRegNo();
		if(EntRegisterNo != null && !EntRegisterNo.trim().equals("")){
			jsonObject.addProperty("EntRegisterNo", EntRegisterNo);
		}
		//添加机构代码 
		String EntOrgCode = entEpsVo.getEntOrgCode();
		if(EntOrgCode != null && !EntOrgCode.trim().equals("")){
			jsonObject.addProperty("EntOrgCode", EntOrgCode);
		}
		//添加税务登记号
		String EntTaxId = entEpsVo.getEntTaxRegNo();
		if(EntTaxId != null && !EntTaxId.trim().equals("")){
			jsonObject.addProperty("EntTaxId", EntTaxId);
		}
		//添加社会信用代码
		jsonObject.addProperty("EntCreditCode", entEpsVo.getSocialCreditCode());
		//添加城市
		String City = entEpsVo.getCity();
		if(City != null && !City.trim().equals("")){
			jsonObject.addProperty("City", URLEncoder.encode(City));
		}
		//添加省份
		String Province = entEpsVo.getProvince();
		if(Province != null && !Province.trim().equals("")){
			jsonObject.addProperty("Province", URLEncoder.encode(Province));
		}
		//添加国家
		String CountryName = entEpsVo.getCountryName();
		if(CountryName != null && !CountryName.trim().equals("")){
			jsonObject.addProperty("CountryName", CountryName);
		}
		//添加邮箱
		String Email = entEpsVo.getEmail();
		if(Email != null && !Email.trim().equals("")){
			jsonObject.addProperty("Email", Email);
		}
		//添加手机号
		String PhoneNumber = entEpsVo.getPhoneNumber();
		if(PhoneNumber != null && !PhoneNumber.trim().equals("")){
			jsonObject.addProperty("PhoneNumber", PhoneNumber);
		}
		//添加传真
		String Fax = entEpsVo.getFax();
		if(Fax != null && !Fax.trim().equals("")){
			jsonObject.addProperty("Fax", Fax);
		}
		//添加邮编
		String Zip = entEpsVo.getZip();
		if(Zip != null && !Zip.trim().equals("")){
			jsonObject.addProperty("Zip", Zip);
		}
		//添加地址
		String Address = entEpsVo.getAddress();
		if(Address != null && !Address.trim().equals("")){
			jsonObject.addProperty("Address", URLEncoder.encode(Address));
		}
		//添加操作人姓名
		jsonObject.addProperty("UserName", URLEncoder.encode(entEpsVo.getUserName()));  
		//添加操作人证件类型
		jsonObject.addProperty("UserCardType", entEpsVo.getUserCardType());  
		//添加操作人证件号
		jsonObject.addProperty("UserCardNum", entEpsVo.getUserCardNum());  
		//添加性别
		String UserGender = entEpsVo.getUserGender();
		if(UserGender != null && !UserGender.trim().equals("")){
			jsonObject.addProperty("UserGender", UserGender);
		}
		//添加操作人电话
		String UserMobile = entEpsVo.getUserMobile();
		if(UserMobile != null && !UserMobile.trim().equals("")){
			jsonObject.addProperty("UserMobile", UserMobile);
		}
		//添加操作人地址
		String UserAddress = entEpsVo.getUserAddress();
		if(UserAddress != null && !UserAddress.trim().equals("")){
			jsonObject.addProperty("UserAddress", URLEncoder.encode(UserAddress));
		}
		//添加操作人邮编
		String UserZip = entEpsVo.getUserZip();
		if(UserZip != null && !UserZip.trim().equals("")){
			jsonObject.addProperty("UserZip", UserZip);
		}
		//添加操作人邮箱
		String UserEmail = entEpsVo.getUserEmail();
		if(UserEmail != null && !UserEmail.trim().equals("")){
			jsonObject.addProperty("UserEmail", UserEmail);
		}
		//添加操作人所在省份
		String UserProvince = entEpsVo.getUserProvince();
		if(UserProvince != null && !UserProvince.trim().equals("")){
			jsonObject.addProperty("UserProvince", URLEncoder.encode(UserProvince));
		}
		//添加操作人所在城市
		String UserCity = entEpsVo.getUserCity();
		if(UserCity != null && !UserCity.trim().equals("")){
			jsonObject.addProperty("UserCity", URLEncoder.encode(UserCity));
		}
		//添加操作人单位名称
		String UserCompany = entEpsVo.getUserCompany();
		if(UserCompany != null && !UserCompany.trim().equals("")){
			jsonObject.addProperty("UserCompany", URLEncoder.encode(UserCompany));
		}
		//添加扩展项1
		String Extend1 = entEpsVo.getExtend1();
		if(Extend1 != null && !Extend1.trim().equals("")){
			jsonObject.addProperty("Extend1", Extend1);
		}
		//添加扩展项2
		String Extend2 = entEpsVo.getExtend2();
		if(Extend2 != null && !Extend2.trim().equals("")){
			jsonObject.addProperty("Extend2", Extend2);
		}
		//添加扩展项3
		String Extend3 = entEpsVo.getExtend3();
		if(Extend3 != null && !Extend3.trim().equals("")){
			jsonObject.addProperty("Extend3", Extend3);
		}
		//添加扩展项4
		String Extend4 = entEpsVo.getExtend4();
		if(Extend4 != null && !Extend4.trim().equals("")){
			jsonObject.addProperty("Extend4", Extend4);
		}
		//添加扩展项5
		String Extend5 = entEpsVo.getExtend5();
		if(Extend5 != null && !Extend5.trim().equals("")){
			jsonObject.addProperty("Extend5", Extend5);
		}
		return jsonObject;  
	}
	/** 
	 * 返回算法标识
     * AlgFlag为01，返回101；AlgFlag为02，返回103；否则返回0
	 */  	
	public static int getAlgorithm() {  
		// Any other value, including null, leaves 0. Calling equals on the literal keeps an unset
		// Variables.AlgFlag from throwing.
		int AlgFlag=0;
		if("01".equals(Variables.AlgFlag)){
			AlgFlag=101;
		}else if("02".equals(Variables.AlgFlag)){
			AlgFlag=103;
		}
		return AlgFlag;
		
	}
	/** 
	 * 按照字段名的字母顺序排序后拼接字段值
	 */  
	public static String orderByAlphabet(JsonObject jsonObject) {  
		// Only values are joined, never keys. Example: {"b":"2","a":"1","c":null} sorts to a, b, c
		// and yields "12".
		String plainJsonStr = "";  
		try {
			Map<String, String> map = new HashMap<String, String>();
			JSONObject plainJson = new JSONObject(jsonObject.toString());  
			Iterator<String> iterator = plainJson.keys();  
			while (iterator.hasNext()) {  
				String key = String.valueOf(iterator.next());  
				// Every value must be a JSON string or null; a number or nested object makes the cast
				// throw, and the result is "".
				Object raw = plainJson.get(key);
				// JSON null is stored as a Java null so that the join below can blank it.
				String value = raw == JSONObject.NULL ? null : (String) raw;  
				map.put(key, value);  
			} 			
	        //返回一个包含所有key的Set集合  
	        Set<String> keySet = map.keySet();  
	        //定义一个包含所有key的List集合  
	        List<String> list = new ArrayList<String>(keySet);  
	        //按升序排列  
	        Collections.sort(list);
			//拼接明文进行签名
			for(int i = 0;i < list.size();i++){
				String value = (String) map.get(list.get(i));				
				// The text "null" or "NULL" is blanked just like a real null, so the two cannot be
				// told apart in the signed text.
				if(value == null || value.equals("null") || value.equals("NULL")){
					value = "";
				}
			    plainJsonStr += value;
			}
		} catch (Exception e) {
			// On any exception the stack trace is printed and the method returns what was joined
			// so far. That is "" when the failure happens in the first loop.
			e.printStackTrace();  
		}  
		return plainJsonStr;  
	}
	/** 
	 * 按照密码初始化返回的字段名的字母顺序排序后拼接字段值,
	 * 跳过ResultCode,ResultDesc,Signature字段
	 * 
	 * @param jsonString
	 */  
	public static String orderByAlphabetForInitCheck(String jsonString) {  
		String plainJsonStr = "";  
		try {
			Map<String, String> map = new HashMap<String, String>();
			
			//先把所有的方法字段转译，固定字段，直接插入map用于排序
			Gson gson = new Gson();
			// Round-tripping through NetResultVo keeps only the keys that class maps, so unknown
			// top-level keys never reach the map. Gson's default output also leaves out fields
			// that are null.
			NetResultVo netResultVo = gson.fromJson(jsonString, NetResultVo.class);
			String netResultJson = gson.toJson(netResultVo);
			JSONObject plainJson1 = new JSONObject(netResultJson); 
			Iterator<String> iterator1 = plainJson1.keys();  
			while (iterator1.hasNext()) {  
				String key = String.valueOf(iterator1.next());  
				// This assumes every serialized NetResultVo field is a string. Any other type
				// makes the cast throw, and the catch then returns "".
				String value = (String) plainJson1.get(key);  
				map.put(key, value);  
			}
			
			// The raw string is parsed a second time because the nested UserVo and EntVo objects
			// are read straight from it, not through NetResultVo.
			JSONObject json = new JSONObject(jsonString);
			//对方法中的UserVo和EntVo分别进行map插入
			if(json.has("UserVo") && json.get("UserVo")!=null){
				// UserVo is read only when it is a JSON object; a JSON null or other type is
				// skipped.
				JSONObject jsonObject2 = json.optJSONObject("UserVo");
				if(jsonObject2 != null){
					Iterator<String> iterator2 = jsonObject2.keys();
					while (iterator2.hasNext()) { 
						String key2 = String.valueOf(iterator2.next());  
						String value2 = String.valueOf(jsonObject2.get(key2));  
						// String.valueOf turns JSON null into "null" and numbers into their text,
						// so nested values of any type are accepted.
						map.put(key2, value2); 
					}
				}			    
            }
			// EntVo is merged after UserVo into the same map. When they share a key name, the
			// EntVo value overwrites the UserVo one, and both overwrite top-level keys.
			if(json.has("EntVo") && json.get("EntVo")!=null){
				JSONObject jsonObject2 = json.optJSONObject("EntVo");
				if(jsonObject2 != null){
					Iterator<String> iterator2 = jsonObject2.keys();
					while (iterator2.hasNext()) { 
						String key2 = String.valueOf(iterator2.next());  
						String value2 = String.valueOf(jsonObject2.get(key2));  
						map.put(key2, value2); 
					}
				}
            }
	        //返回一个包含所有key的Set集合  
	        Set<String> keySet = map.keySet();  
	        //定义一个包含所有key的List集合  
	        List<String> list = new ArrayList<String>(keySet);  
	        //按升序排列  
	        Collections.sort(list);
			//拼接明文进行签名
			for(int i = 0;i < list.size();i++){
				// Example: keys Alpha, ResultCode and Zeta with values "1", "0" and "2" give "12".
				if("ResultCode".equals(list.get(i)) || "ResultDesc".equals(list.get(i)) || "Signature".equals(list.get(i))){
					continue;
				}else{
					String value = map.get(list.get(i)).toString();				
					// A JSON null nested in UserVo or EntVo reaches this point as the text "null"
					// and is blanked here.
					if(value == null || value.equals("null") || value.equals("NULL")){
						value = "";
					}
				    plainJsonStr += value;
				}				
			}
		} catch (Exception e) {
			e.printStackTrace();  
		}  
		return plainJsonStr;  
	}
	/** 
	 * 按照字段名的字母顺序排序后拼接字段值,跳过ResultCode,ResultDesc,Signature字段
	 * 
	 * @param map
	 */  
	public static String orderByAlphabetUseMap(Map<String, String> map) {  
		// Uses the same join as orderByAlphabetForInitCheck, but over a map the caller supplies. A
		// null map makes keySet throw, and the catch returns "".
		String plainJsonStr = "";  
		try {
	        //返回一个包含所有key的Set集合  
	        Set<String> keySet = map.keySet();  
	        //定义一个包含所有key的List集合  
	        List<String> list = new ArrayList<String>(keySet);  
	        //按升序排列  
	        Collections.sort(list);
	        
			//拼接明文进行签名
			for(int i = 0;i < list.size();i++){
				if("ResultCode".equals(list.get(i)) || "ResultDesc".equals(list.get(i)) || "Signature".equals(list.get(i))){
					continue;
				}else{
					// A missing or null value, or the text "null" or "NULL", adds nothing. For
					// example, {"B":"x","A":null,"Signature":"s"} yields "x".
					String value = map.get(list.get(i));				
					if(value == null || value.equals("null") || value.equals("NULL")){
						value = "";
					}
				    plainJsonStr += value;
				}				
			}
		} catch (Exception e) {
			e.printStackTrace();  
		}  
		return plainJsonStr;  
	}
}
