/*
 * A single candidate host, resolved through Api.url at class load so the backend override applies
 * here too.
 */
package com.example.newksbao.api;

/**
 * 智能选择的候选主机
 */
public class WebUrlConfig {
	public static final String[] URLCONFIG = { Api.url("http://m.studyapp.example/phone/") };
}
