/*
 * Parameters of one recorded answer: app, user guid, question, rejoinID and flag. Each has a
 * getter and setter, except question, which can only be set. There is no validation, so any field
 * stays null until it is set.
 */
package com.example.newksbao.bean;

/**
 * 录音答题的参数，存在偏好 Recorder 下
 */
public class RecordParams {
	private String appID;
	private String guid;
	private String questionID;
	private String question;
	private String rejoinID;
	private String flag;

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getQuestionID() {
		return questionID;
	}

	public void setQuestionID(String questionID) {
		this.questionID = questionID;
	}


	public void setQuestion(String question) {
		this.question = question;
	}

	public String getRejoinID() {
		return rejoinID;
	}

	public void setRejoinID(String rejoinID) {
		this.rejoinID = rejoinID;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
