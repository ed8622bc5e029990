/*
 * Read-only knowledge item with an id, a materialCptID and its text. Serializable lets the whole
 * object travel in a Bundle or Intent extra.
 */
package com.example.newksbao.bean;

import java.io.Serializable;

/**
 * 知识点：句子之间以 &#10; 分隔
 */
public class KnowledgeBean implements Serializable {
	private String knowledgeID;
	private String materialCptID;
	private String knowledgeText;

	public String getKnowledgeID() {
		return knowledgeID;
	}

	public String getMaterialCptID() {
		return materialCptID;
	}

	public String getKnowledgeText() {
		return knowledgeText;
	}
}
