/*
 * Reads the city list from an XML asset and builds one CityBean per non-empty city element, with
 * headName taken from CommonUtil.getPingYin of the name. Parsing streams through pull-parser
 * events. On any failure the exception is printed and the cities read before it are still
 * returned.
 */
package com.brameria.snooker.framework.util;

import android.app.Activity;
import android.util.Xml;

import com.brameria.snooker.framework.bean.citybean.CityBean;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 解析assets中的xml数据
 */
public class XmlParserUtil {

	/** 城市列表：&lt;citys&gt;&lt;city&gt;北京&lt;/city&gt;...&lt;/citys&gt; */
	public static final String CITY_FILE = "citys.xml";

	/**
	 * 读取城市列表，首字母由城市名的拼音得出；读取失败时为空列表
	 */
	public static List<CityBean> getCitys(Activity activity) {
		List<CityBean> citys = new ArrayList<CityBean>();
		InputStream in = null;
		try {
			in = activity.getAssets().open(CITY_FILE);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "city".equals(parser.getName())) {
					// nextText leaves the parser on the closing tag, so the loop's next()
					// continues after this element.
					String name = parser.nextText().trim();
					if (name.length() > 0) {
						CityBean city = new CityBean();
						city.cityName = name;
						city.headName = CommonUtil.getPingYin(name);
						citys.add(city);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the asset stream whether parsing finished or threw.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return citys;
	}
}
