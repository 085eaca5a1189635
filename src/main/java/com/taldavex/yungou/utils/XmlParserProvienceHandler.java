/*
 * SAX callback that builds the province list as elements start. Each province element appends a
 * new entry, and each following city adds its name to the latest province. Read getDataList after
 * parsing ends.
 */
package com.taldavex.yungou.utils;

import com.taldavex.yungou.bean.DivisionProvince;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析 province_data.xml：province 节点及其 city 节点的 name 属性
 */
public class XmlParserProvienceHandler extends DefaultHandler {
	private List<DivisionProvince> dataList = new ArrayList<DivisionProvince>();
	private DivisionProvince current;

	public List<DivisionProvince> getDataList() {
		return dataList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("province".equals(qName)) {
			current = new DivisionProvince();
			current.name = attributes.getValue("name");
			dataList.add(current);
		} else if ("city".equals(qName) && current != null) {
			current.cityList.add(attributes.getValue("name"));
		}
	}
}
