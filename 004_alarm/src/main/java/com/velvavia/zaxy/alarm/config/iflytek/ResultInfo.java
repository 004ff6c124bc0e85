/*
 * Holds a speech-to-text result as nested lists generated with Lombok accessors. getResult walks
 * lattice, json1best, st, rt, ws and cw in order and concatenates every w value with no separator,
 * so the word order of the lists is the text order.
 */
package com.velvavia.zaxy.alarm.config.iflytek;

import java.util.List;

import lombok.Data;

/**
 * 
 * @Description: 语音转文本
 * @ClassName: ResultInfo
 */
@Data
public class ResultInfo {

	private List<Lattice> lattice;

	public String getResult() {
		StringBuilder builder = new StringBuilder();
		// An empty lattice list yields an empty string.
		for(Lattice lattice : lattice) {
			lattice.getJson1best().getSt().getRt().forEach(it -> {
				it.ws.forEach(j -> {
					j.cw.forEach(c -> {
						builder.append(c.getW());
					});
				});
			});
		}
		return builder.toString();
	}

	@Data
	public static class Lattice {
		private Json1Best json1best;
	}

	@Data
	public static class Json1Best {
		private JsonSt st;
	}

	@Data
	public static class JsonSt {
		private List<JsonRt> rt;
	}

	@Data
	public static class JsonRt {
		private List<JsonWs> ws;
	}

	@Data
	public static class JsonWs {
		private List<JsonCw> cw;
	}

	@Data
	public static class JsonCw {
		private String w;
	}

}
