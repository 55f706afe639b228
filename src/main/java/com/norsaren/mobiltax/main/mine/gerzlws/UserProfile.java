/*
 * Plain holder for ten profile strings: name, gender, four address parts, signature, age, height
 * and weight. Each getter and setter stores and returns the value unchanged, with no checks. So
 * every field starts as null and accepts null or empty text.
 */
package com.norsaren.mobiltax.main.mine.gerzlws;

public class UserProfile {
	/**
	 * Fields are package-private, so code in this package can read or write them without the
	 * accessors.
	 */
	String name;
	String gender;
	String province;
	String city;
	String district;
	String detailAddress;
	String signature;
	/**
	 * Age, height and weight are Strings, not numbers, so no unit or range is enforced here.
	 */
	String age;
	String height;
	String weight;

	public String getDetailAddress() {
		return detailAddress;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

}
