/*
 * Keeps one table, built on first use, that maps task numbers (ITaskConfig constants) to fully
 * qualified class names. The first call to initTasks fills the table and later calls return the
 * same instance, so every caller shares one map. Lookups, not this class, decide what a missing
 * number means.
 */
package com.solnevan.operation;

import java.util.HashMap;

/**
 * 任务编号与解析类对照表
 * 
 */
public class TaskUtil {
	/**
	 * Null until the first initTasks call, and never reassigned after that.
	 */
	private static HashMap<Integer, String> tasks = null;

	/**
	 * 得到任务编号 → 解析类名（com.solnevan.TaskXxx）的对照表；没有解析类的编号取到 null
	 * 
	 * @return
	 */
	public static synchronized HashMap<Integer, String> initTasks() {
		if (tasks == null) {
			// Filled in a local map and published only at the end, so through this method tasks is
			// either null or complete.
			HashMap<Integer, String> map = new HashMap<Integer, String>();
			// If two ITaskConfig constants ever share a number, the later put overwrites the
			// earlier one and the first class name is lost.
			map.put(ITaskConfig.GETVERSION, "com.solnevan.TaskGetVersion");
			map.put(ITaskConfig.LOGIN, "com.solnevan.TaskLogin");
			map.put(ITaskConfig.REGISTER, "com.solnevan.TaskRegister");
			map.put(ITaskConfig.UPDATEPASSWORD, "com.solnevan.TaskUpdatePassword");
			map.put(ITaskConfig.SELECTGOLFLIST, "com.solnevan.TaskSelectGolfList");
			map.put(ITaskConfig.SELECTGOLFLIST_NEARBY, "com.solnevan.TaskSelectGolfList_Nearby");
			map.put(ITaskConfig.SELECTGOLFLIST_COLLECT, "com.solnevan.TaskSelectGolfList_Collect");
			map.put(ITaskConfig.GOLFDETAILS, "com.solnevan.TaskGolfDetails");
			map.put(ITaskConfig.GOLFCOMMENT, "com.solnevan.TaskGolfComment");
			map.put(ITaskConfig.GOLFCOMMENT1, "com.solnevan.TaskGolfComment1");
			map.put(ITaskConfig.GOLFCOMMENTLIST, "com.solnevan.TaskGolfCommentList");
			map.put(ITaskConfig.GOLFCOLLECT, "com.solnevan.TaskGolfCollect");
			map.put(ITaskConfig.GOLFCOLLECT1, "com.solnevan.TaskGolfCollect1");
			// Booking, payment and order tasks have several numbered variants, such as
			// GOLFRESERVE, GOLFRESERVE1 and GOLFRESERVE2, and each variant maps to a class name of
			// its own.
			map.put(ITaskConfig.GOLFRESERVE, "com.solnevan.TaskGolfReserve");
			map.put(ITaskConfig.GOLFRESERVE1, "com.solnevan.TaskGolfReserve1");
			map.put(ITaskConfig.GOLFRESERVE2, "com.solnevan.TaskGolfReserve2");
			map.put(ITaskConfig.GOLFACTIVITYLIST, "com.solnevan.TaskGolfActivityList");
			map.put(ITaskConfig.GOLFACTIVITYDETAILS, "com.solnevan.TaskGolfActivityDetails");
			map.put(ITaskConfig.GOLFUSERINFO, "com.solnevan.TaskGetUserInfo");
			map.put(ITaskConfig.USERACCOUNTDETAILS, "com.solnevan.TaskUserAccountDetails");
			map.put(ITaskConfig.USERORDER, "com.solnevan.TaskUserOrder");
			map.put(ITaskConfig.USERPLAYRECORDING, "com.solnevan.TaskUserPlayRecording");
			map.put(ITaskConfig.FEEDBACK, "com.solnevan.TaskFeedback");
			map.put(ITaskConfig.USERORDER1, "com.solnevan.TaskUserOrder1");
			map.put(ITaskConfig.USERORDERDETAILS, "com.solnevan.TaskUserOrderDetails");
			map.put(ITaskConfig.CANCELRESERVE, "com.solnevan.TaskCancelReserve");
			map.put(ITaskConfig.GOLFPRICE, "com.solnevan.TaskGolfPrice");
			map.put(ITaskConfig.GOLFLANED, "com.solnevan.TaskGolfLaned");
			map.put(ITaskConfig.GETGOLFCOLLECTFLAG, "com.solnevan.TaskGetGolfCollectFlag");
			map.put(ITaskConfig.ZDPAY, "com.solnevan.TaskZDPay");
			map.put(ITaskConfig.PAYSUCCEED, "com.solnevan.TaskPaySucceed");
			map.put(ITaskConfig.RECHARGERESERVE, "com.solnevan.TaskRechargeReserve");
			map.put(ITaskConfig.RECHARGESUCCEED, "com.solnevan.TaskRechargeSucceed");
			map.put(ITaskConfig.PALYSCORE, "com.solnevan.TaskPalyScore");
			map.put(ITaskConfig.UNIONPAYREQUEST, "com.solnevan.TaskUnionPayRequest");
			map.put(ITaskConfig.UNIONPAYSUCCEED, "com.solnevan.TaskUnionPaySucceed");
			// RECHARGESUCCEED and UPTOPSUCCEED map to the same class name, so replies for either
			// task are handled by that one class.
			map.put(ITaskConfig.UPTOPSUCCEED, "com.solnevan.TaskRechargeSucceed");
			map.put(ITaskConfig.SENDVERIFYNO, "com.solnevan.TaskSendVerifyno");
			map.put(ITaskConfig.CHECKVERIFYNO, "com.solnevan.TaskCheckVerifyno");
			map.put(ITaskConfig.RESETPWD, "com.solnevan.TaskResetPwd");
			map.put(ITaskConfig.ZDRECHARGE, "com.solnevan.TaskZDRecharge");
			map.put(ITaskConfig.KEYWORDSELECTGOLFLIST, "com.solnevan.TaskKeywordSelectGolfList");
			// The numbered variants further down (SELECTGOLFLIST1, ZDPAY1, LOGIN1 and so on) are
			// separate keys next to their base task; they do not replace it.
			map.put(ITaskConfig.SELECTGOLFLIST1, "com.solnevan.TaskSelectGolfList1");
			map.put(ITaskConfig.ZDPAY1, "com.solnevan.TaskZDPay1");
			map.put(ITaskConfig.UNIONPAYREQUEST1, "com.solnevan.TaskUnionPayRequest1");
			map.put(ITaskConfig.PARTNERLIST, "com.solnevan.TaskPartnerList");
			map.put(ITaskConfig.PARTNERDETAIL, "com.solnevan.TaskPartnerDetail");
			map.put(ITaskConfig.PARTNERIMAGES, "com.solnevan.TaskPartnerImages");
			map.put(ITaskConfig.PARTNERAPPOINTMENTS, "com.solnevan.TaskPartnerAppointments");
			map.put(ITaskConfig.ADVURLS, "com.solnevan.TaskAdvUrls");
			map.put(ITaskConfig.POINTSEXCHANGE, "com.solnevan.TaskPointsExchange");
			map.put(ITaskConfig.POINTSRECORD, "com.solnevan.TaskPointsRecord");
			map.put(ITaskConfig.GOLFPRICE1, "com.solnevan.TaskGolfPrice1");
			map.put(ITaskConfig.LOGIN1, "com.solnevan.TaskLogin1");
			map.put(ITaskConfig.GETVERSION1, "com.solnevan.TaskGetVersion1");
			map.put(ITaskConfig.REGISTER1, "com.solnevan.TaskRegister1");
			map.put(ITaskConfig.UPDATEUSERINFO, "com.solnevan.TaskUpdateUserInfo");
			map.put(ITaskConfig.GETZDACTIVITY, "com.solnevan.TaskGetZDActivity");
			map.put(ITaskConfig.ZDACTIVITYDETAILS, "com.solnevan.TaskZDActivityDetails");
			map.put(ITaskConfig.SELECTGOLFTRAINLIST, "com.solnevan.TaskSelectGolfTrainList");
			map.put(ITaskConfig.GOLFTRAINDETAILS, "com.solnevan.TaskGolfTrainDetails");
			map.put(ITaskConfig.GOLFTRAINPRICE, "com.solnevan.TaskGolfTrainPrice");
			map.put(ITaskConfig.SELECTGOLFLIST_COLLECT1, "com.solnevan.TaskSelectGolfList_Collect1");
			map.put(ITaskConfig.KEYWORDSELECTGOLFTRAINLIST, "com.solnevan.TaskKeywordSelectGolfTrainList");
			map.put(ITaskConfig.CHECKAPPDATE, "com.solnevan.TaskCheckAppDate");
			map.put(ITaskConfig.UPDATEPAYOFFLINE, "com.solnevan.TaskUpdatePayOffline");
			// Assigning only after all the puts means no caller of this method ever sees a
			// half-filled table.
			tasks = map;
		}
		// Every later call returns this same object without building it again.
		return tasks;
	}
}
