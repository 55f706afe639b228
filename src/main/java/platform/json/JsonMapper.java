/*
 * A Jackson ObjectMapper preset to parse leniently (single quotes, unquoted field names), ignore
 * unknown properties, write nulls as empty strings, HTML-unescape every string it writes and
 * format dates in the device's default time zone. Static helpers share one lazily built instance.
 * Parse and write helpers return null instead of throwing on IOException, and readObject and
 * readList turn that null into a new Object or empty list.
 */
package platform.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 简单封装的Jackson ObjectMapper
 */
public class JsonMapper extends ObjectMapper {
	/**
	 * Built on the first getInstance call and reused by every static helper.
	 */
	private static JsonMapper instance;

	public JsonMapper() {
		// NON_EMPTY leaves out null and empty properties, so the empty-string null writer mostly
		// shows where inclusion does not filter, such as null list elements.
		this(JsonInclude.Include.NON_EMPTY);
	}

	public JsonMapper(JsonInclude.Include include) {
		// A null include keeps Jackson's default inclusion.
		if (include != null) {
			this.setSerializationInclusion(include);
		}
		this.enableLenientParsing();
		this.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		this.getSerializerProvider().setNullValueSerializer(new JsonSerializer<Object>() {

			@Override
			public void serialize(Object value, JsonGenerator jgen, SerializerProvider provider)
					throws IOException, JsonProcessingException {
				jgen.writeString("");
			}
		});
		// Every String is HTML-unescaped on output, e.g. "&amp;" is written as "&".
		this.registerModule(new SimpleModule().addSerializer(String.class, new JsonSerializer<String>() {
			@Override
			public void serialize(String value, JsonGenerator jgen, SerializerProvider provider) throws IOException,
					JsonProcessingException {
				jgen.writeString(StringEscapeUtils.unescapeHtml4(value));
			}
		}));

		this.setTimeZone(TimeZone.getDefault());
	}

	/**
	 * 構造泛型的Collection Type如： ArrayList<MyBean>,
	 * Map<String,MyBean>则调用constructCollectionType() constructMapType().
	 * 如果是无泛型的简单类型如: String, MyBean则调用constructType+
	 * Mapper.contructType(Class<?> rawType, Class<?>... parameterTypes)
	 */
	public static JavaType parametricType(Class<?> rawType, Class<?>... parameterTypes) {
		// E.g. parametricType(List.class, Foo.class) yields List<Foo>, the type parseValue uses
		// for arrays.
		return JsonMapper.getInstance().getTypeFactory().constructParametricType(rawType, parameterTypes);
	}

	public static JsonMapper getInstance() {
		if (instance == null) {
			instance = new JsonMapper().enableLenientParsing();
		}
		return instance;
	}

	public static Object fromJson(String jsonString, JavaType clazz) {

		return JsonMapper.getInstance().parseJson(jsonString, clazz);
	}

	public static Object readObject(String jsonString, Class<?> clazz) {
		Object bean = null;
		bean = JsonMapper.parseValue(jsonString, clazz);
		// Blank input or a failed parse gives new Object(); input starting with "[" gives a List
		// even here.
		return bean == null ? new Object() : bean;
	}

	public static String toJson(Object object) {

		return JsonMapper.getInstance().writeJson(object);
	}

	public static List readList(String jsonString, Class<?> clazz) {
		List beans = null;
		// The input must be blank or start with "["; an object parsed into a clazz that is not a
		// List fails this cast.
		beans = (List) JsonMapper.parseValue(jsonString, clazz);
		return beans == null ? new ArrayList() : beans;
	}

	private static Object parseValue(String jsonString, Class<?> clazz) {
		Object beans = null;
		if (!StringUtils.isBlank(jsonString)) {
			// The check is on the very first character, so "  [1]" with leading spaces takes the
			// object branch.
			if (jsonString.startsWith("[")) {
				beans = JsonMapper.fromJson(jsonString, JsonMapper.getInstance().parametricType(List.class, clazz));
			} else {
				beans = JsonMapper.getInstance().parseJson(jsonString, clazz);
			}
		}
		return beans;
	}

	public <T> T parseJson(String jsonString, JavaType clazz) {
		T t = null;

		// Only null or "" is skipped; any IOException from readValue, such as malformed JSON, is
		// caught and null returned. Runtime exceptions are not caught.
		if (!StringUtils.isEmpty(jsonString)) {
			try {
				t = this.readValue(jsonString, clazz);
			} catch (IOException e) {
				try {
					throw e;
				} catch (IOException e1) {
				}
			}
		}

		return t;
	}

	public <T> T parseJson(String jsonString, Class<T> clazz) {
		T t = null;

		// Same as the JavaType form: null on empty input or on IOException.
		if (!StringUtils.isEmpty(jsonString)) {
			try {
				t = this.readValue(jsonString, clazz);
			} catch (IOException e) {
				try {
					throw e;
				} catch (IOException e1) {
				}
			}
		}

		return t;
	}

	/**
	 * 将对象序列化为JSON字符串, 失败时返回null
	 */
	public String writeJson(Object object) {
		String jsonString = null;

		try {
			jsonString = this.writeValueAsString(object);
		} catch (IOException e) {
			try {
				throw e;
			} catch (IOException e1) {
			}
		}

		return jsonString;
	}

	/**
	 * Returns this so the call can be chained, as getInstance does.
	 */
	public JsonMapper enableLenientParsing() {

		this.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
		this.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);

		return this;
	}
}
