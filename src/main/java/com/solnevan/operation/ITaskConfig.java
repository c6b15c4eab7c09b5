/*
 * Shared integer constants and a table of class names. Interface fields are implicitly public
 * static final, so callers read them as ITaskConfig.NAME without an instance. ERROR_CODE (500) is
 * the code every new BasicAnalytic starts with, so any result that is never filled in counts as an
 * error. The status codes are compared with the "C" field of server replies; the rest are request
 * identifiers and a class table indexed by number.
 */
package com.solnevan.operation;

public interface ITaskConfig {

	/** 默认异常状态码 */
	public final int ERROR_CODE = 500;

	/**
	 * TaskCore treats a reply as successful only when its "C" equals 200. Every other value, 205
	 * and 500 included, takes the branch that reports a single result carrying CheckMsg alone.
	 */
	public final int STATUS_CODE_OK = 200;

	public final int STATUS_NOT_DATA = 205;

	/**
	 * Request identifiers; each value must stay unique. They are not in numeric order: suffixed
	 * variants take later numbers, e.g. GOLFCOMMENT1 is 56 and USERORDER1 is 65, and 52 and 64 are
	 * left free. Choose a new value from the full list, not from the line above it.
	 */
	public final int GETVERSION = 1;
	public final int LOGIN = 2;
	public final int REGISTER = 3;
	public final int UPDATEPASSWORD = 4;
	public final int SELECTGOLFLIST = 5;
	public final int SELECTGOLFLIST_NEARBY = 6;
	public final int SELECTGOLFLIST_COLLECT = 7;
	public final int GOLFDETAILS = 8;
	public final int GOLFCOMMENT = 9;
	public final int GOLFCOMMENT1 = 56;
	public final int GOLFCOMMENTLIST = 10;
	public final int GOLFCOLLECT = 11;
	public final int GOLFCOLLECT1 = 61;
	public final int GOLFRESERVE = 12;
	public final int GOLFRESERVE1 = 60;
	public final int GOLFRESERVE2 = 67;
	public final int GOLFACTIVITYLIST = 13;
	public final int GOLFACTIVITYDETAILS = 14;
	public final int GOLFUSERINFO = 15;
	public final int USERACCOUNTDETAILS = 16;
	public final int USERORDER = 17;
	public final int USERPLAYRECORDING = 18;
	public final int FEEDBACK = 19;
	public final int USERORDER1 = 65;
	public final int USERORDERDETAILS = 20;
	public final int CANCELRESERVE = 21;
	public final int GOLFPRICE = 22;
	public final int GOLFLANED = 23;
	public final int GETGOLFCOLLECTFLAG = 24;
	public final int ZDPAY = 25;
	public final int PAYSUCCEED = 26;
	public final int RECHARGERESERVE = 27;
	public final int RECHARGESUCCEED = 28;
	public final int PALYSCORE = 29;
	public final int UNIONPAYREQUEST = 30;
	public final int UNIONPAYSUCCEED = 31;
	public final int UPTOPSUCCEED = 32;
	public final int SENDVERIFYNO = 33;
	public final int CHECKVERIFYNO = 34;
	public final int RESETPWD = 35;
	public final int ZDRECHARGE = 36;
	public final int KEYWORDSELECTGOLFLIST = 37;
	public final int SELECTGOLFLIST1 = 38;
	public final int ZDPAY1 = 39;
	public final int UNIONPAYREQUEST1 = 40;
	public final int PARTNERLIST = 41;
	public final int PARTNERDETAIL = 42;
	public final int PARTNERIMAGES = 43;
	public final int PARTNERAPPOINTMENTS = 44;
	public final int ADVURLS = 45;
	public final int POINTSEXCHANGE = 46;
	public final int POINTSRECORD = 47;
	public final int GOLFPRICE1 = 48;
	public final int LOGIN1 = 49;
	public final int GETVERSION1 = 50;
	public final int REGISTER1 = 51;
	public final int UPDATEUSERINFO = 53;
	public final int GETZDACTIVITY = 54;
	public final int ZDACTIVITYDETAILS = 55;
	public final int SELECTGOLFTRAINLIST = 57;
	public final int GOLFTRAINDETAILS = 58;
	public final int GOLFTRAINPRICE = 59;
	public final int SELECTGOLFLIST_COLLECT1 = 62;

	/**
	 * Declaration order has no effect on the values; 66 is declared here ahead of 63.
	 */
	public final int KEYWORDSELECTGOLFTRAINLIST = 66;
	public final int CHECKAPPDATE = 63;
	
	/**
	 * 68 is the highest identifier, the same index as the last taskSet slot.
	 */
	public final int UPDATEPAYOFFLINE = 68;

	/**
	 * Slot i holds a fully qualified class name for number i, or nothing. The 69 slots run from 0
	 * to 68. Inserting or removing a slot shifts every later index, and the trailing index
	 * comments make that shift visible.
	 */
	final String[] taskSet = { "", // 0
			"com.laobingke.task.TaskCreateCircle", // 1
			"com.solnevan.TaskCommendCircle", // 2
			"com.laobingke.task.TaskCircleDetails", // 3
			"com.laobingke.task.TaskCircleMember", // 4
			"com.laobingke.task.TaskCircleEvent", // 5
			"com.laobingke.task.TaskAddExitCircle", // 6
			"com.laobingke.task.TaskCircleList", // 7
			"com.laobingke.task.TaskCreateEvent", // 8
			"com.laobingke.task.TaskEventList", // 9
			"com.laobingke.task.TaskEventDetails", // 10
			"com.laobingke.task.TaskAttendMember", // 11
			"com.laobingke.task.TaskNoEventMember", // 12
			"com.laobingke.task.TaskCommentList", // 13
			"com.laobingke.task.TaskPublishComment", // 14
			"com.laobingke.task.TaskGetEventPhoto", // 15
			"com.laobingke.task.TaskUploadImage", // 16
			"com.laobingke.task.TaskAttendEvent", // 17
			"com.laobingke.task.TaskGetUserInfo", // 18
			"com.laobingke.task.TaskGetNoticeCount", // 19
			"com.laobingke.task.TaskGetMyEvent", // 20
			"com.laobingke.task.TaskGetMyCircle", // 21
			"com.laobingke.task.TaskGetNoticeList", // 22
			"com.laobingke.task.TaskUpdateUserInfo", // 23
			"com.laobingke.task.TaskGetValidateCode", // 24
			"com.laobingke.task.TaskBandPhoneNumber", // 25
			"com.laobingke.task.TaskLogin", // 26
			"com.laobingke.task.TaskRegister", // 27
			"com.laobingke.task.TaskRecoveryPassword", // 28
			"com.laobingke.task.TaskGetVersion", // 29
			"com.laobingke.task.TaskFeedback", // 30
			"com.laobingke.task.TaskBindingSina", // 31
			"com.laobingke.task.TaskUpdateEditEvent", // 32
			"com.laobingke.task.TaskUpdateEditCircle", // 33
			"com.laobingke.task.TaskSendMessage", // 34
			"", // 35
			"com.laobingke.task.TaskCircleVirtualMember", // 36
			"", // 37
			"", // 38
			"", // 39
			"com.laobingke.task.TaskNewCircleList", // 40
			"", // 41
			"", // 42
			"", // 43
			"", // 44
			"", // 45
			"", // 46
			"", // 47
			"", // 48
			"", // 49
			"", // 50
			"", // 51
			"", // 52
			"", // 53
			"", // 54
			"", // 55
			"", // 56
			"", // 57
			"", // 58
			"", // 59
			"", // 60
			"", // 61
			"", // 62
			"", // 63
			"", // 64
			"", // 65
			"", // 66
			"", // 67
			"", // 68
	};
}
