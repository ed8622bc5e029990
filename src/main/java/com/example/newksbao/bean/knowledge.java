/*
 * The single field name matches the knowledge key, so a JSON parser can fill it with KnowledgeBean
 * items.
 */
package com.example.newksbao.bean;

import java.util.ArrayList;

/**
 * 语音的知识点列表 {"knowledge":[...]}
 */
public class knowledge {
	private ArrayList<KnowledgeBean> knowledge;

	public ArrayList<KnowledgeBean> getKnowledge() {
		return knowledge;
	}
}
