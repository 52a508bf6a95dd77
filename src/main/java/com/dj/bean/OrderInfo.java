/*
 * Mutable order record filled through setters and flattened into two string-keyed maps: a full one
 * from toMap and a short one from toGoodsListMap that holds only gameId, goodsVersion and version.
 * Unset fields keep their defaults, such as uid "0", source "1" and zero ids, and those defaults
 * are what the maps carry. toString gives a one-line log form of most fields.
 */
package com.dj.bean;

import java.util.HashMap;

public class OrderInfo {
	 /**
	  * code, remark and remarkDesc are only read and written through accessors; neither map nor
	  * toString includes them.
	  */
	 private int code;
	 private String remarkDesc;
	 private String remark;
	 private String goodsVersion;
     private int payment;
     private int first;
     /**
      * Sent under the key psub by toMap.
      */
     private int operators = 0; //运营商
     /**
      * Sent under the key channelId by toMap.
      */
     private int channel = 0;  //渠道
     private String uid = "0";
     private int vipType = 0;
     private String nickname = "";
     private int goodsId = 0;
     private int gameId = 0;
     private String userData = "";
     private String source = "1";
     /**
      * price and tradeName appear in toString but in neither map.
      */
     private int price = 0;
     private String tradeName;	
     private String version;
	 public int getVipType() {
		return vipType;
	}
	public void setVipType(int vipType) {
		this.vipType = vipType;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getRemarkDesc() {
		return remarkDesc;
	}
	public void setRemarkDesc(String remarkDesc) {
		this.remarkDesc = remarkDesc;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getGoodsVersion() {
		return goodsVersion;
	}
	public void setGoodsVersion(String goodsVersion) {
		this.goodsVersion = goodsVersion;
	}
	/**
	 * Puts nine entries through the raw map type, so int fields go in as boxed numbers. Unset
	 * strings such as version go in as null. price, tradeName, vipType, nickname, code and remark
	 * are left out.
	 */
	public HashMap<String, String> toMap(){
		 HashMap hm = new HashMap<String,String>();
		 hm.put("gameId", gameId);
		 hm.put("goodsId", goodsId);
		 hm.put("uid", uid);
		 hm.put("channelId",channel);
		 hm.put("psub", operators);
		 hm.put("userData",userData);
		 hm.put("source", source);
		 hm.put("version", version);
		 hm.put("payment", payment);
		 return hm;
	 }
	public int getPayment() {
		return payment;
	}
	public void setPayment(int payment) {
		this.payment = payment;
	}

	/**
	 * goodsVersion and version are null here unless their setters ran first.
	 */
	public HashMap<String, String> toGoodsListMap(){
		 HashMap hm = new HashMap<String,String>();
		 hm.put("gameId", gameId);
		 hm.put("goodsVersion", goodsVersion);
		 hm.put("version", version);
		 return hm;
	 }
	public int getFirst() {
		return first;
	}
	public void setFirst(int first) {
		this.first = first;
	}
	public int getOperators() {
		return operators;
	}
	public void setOperators(int operators) {
		this.operators = operators;
	}
	public int getChannel() {
		return channel;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public int getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}
	public int getGameId() {
		return gameId;
	}
	public void setGameId(int gameId) {
		this.gameId = gameId;
	}
	public String getUserData() {
		return userData;
	}
	public void setUserData(String userData) {
		this.userData = userData;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public String getTradeName() {
		return tradeName;
	}
	public void setTradeName(String tradeName) {
		this.tradeName = tradeName;
	}

	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	 /**
	  * Leaves out code, remark, remarkDesc, payment, vipType and nickname.
	  */
	 @Override
		public String toString(){
			return "OrderInfo [first=" + first + ", operators=" + operators
					+ ", channel=" + channel + ", uid=" + uid + ", goodsId="
					+ goodsId + ", gameId=" + gameId + ", userData=" + userData
					+ ", source=" + source + ", price=" + price + ", tradeName="
					+ tradeName + ", version=" + version+", goodsVersion="+goodsVersion + "]";
		}
}
