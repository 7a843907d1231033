/*
 * Stores system messages and news items in the default Realm and tracks read and deleted flags on
 * messages. The constructor opens one Realm instance, which is held until close(). getSysMsgList
 * merges a freshly fetched batch into the store by msgid, marking new rows unread and undeleted.
 * saveSysMsgid then records the first undeleted msgid in descending order to SharedPreferences,
 * and getSysMsgid reads it back. Most queries return detached copies; querrySysMsgById returns a
 * live object.
 */
package com.melriza.yulingjj.Common.Util;

import android.content.Context;

import com.melriza.yulingjj.Bean.SystemMsgReal;
import com.melriza.yulingjj.Bean.ZxzxBeanReal;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库增删改查等操作
 */
public class DbHelper {
    public Context context;
    public Realm mrealm;
    /**
     * Holds the result of the last getSysMsgList call and is replaced on each call.
     */
    public List<SystemMsgReal> smsDbList;
    public List<ZxzxBeanReal> zxBeanList;
    public int sysMsgNum;
    /**
     * Scratch flag that getSysMsgList resets for each incoming message's duplicate check.
     */
    public boolean cantain = false;
    public String msgid="";

    public DbHelper(Context context) {
        this.context = context;
        // 初始化
        Realm.init(this.context);
        // A Realm instance is bound to the thread that opened it, so this helper must be used on
        // that thread.
        mrealm = Realm.getDefaultInstance();

    }

    /**
     * 获取系统消息中未读的消息数
     *
     * @return
     */
    public int getSysMsgNum() {
        List<SystemMsgReal> list = querryAllSysMsg();
        sysMsgNum = 0;
        for (SystemMsgReal bean : list) {
            // Counts rows whose isread is the string "0" and that are not soft-deleted. For
            // example, rows "0", "1" and "0" with one "0" deleted give 1.
            if ("0".equals(bean.getIsread()) && !bean.getIsdel()) {
                sysMsgNum++;
            }
        }
        return sysMsgNum;
    }



    /**
     * 获取上次保存的最新系统消息ID
     * @return
     */
    public  String getSysMsgid(){
        // Returns an empty string until an id has been saved.
        msgid= (String) SPUtils.get(context,"sys_msgid","");
        return  msgid;
    }


    /**
     * 将新的系统消息存入数据库，并返回库中所有系统消息
     *
     * @return
     */
    public List<SystemMsgReal> getSysMsgList(List<SystemMsgReal> sysMsgNewList) {
        smsDbList = new ArrayList<>();
        // A null or empty batch leaves the store and the saved id untouched and returns an empty
        // list rather than the stored messages.
        if (sysMsgNewList != null&&sysMsgNewList.size()!=0) {
            // isEmpty checks the whole Realm, so stored news items also send the batch down the
            // duplicate-checking branch. In the empty case, the batch is inserted without checks
            // and returned as it came in.
            if (mrealm.isEmpty()) {
                for (SystemMsgReal bean : sysMsgNewList) {
                    bean.setIsread("0");
                    bean.setIsdel(false);
                }
                this.addSysMsgList(sysMsgNewList);
                smsDbList = new ArrayList<>();
                smsDbList.addAll(sysMsgNewList);
            } else {
                smsDbList = querryAllSysMsg();
                for (SystemMsgReal bean : sysMsgNewList) {
                    cantain = false;
                    for (SystemMsgReal dbbean : smsDbList) {
                        // Duplicates match by msgid only, so an existing row keeps its own read
                        // and deleted flags.
                        if (bean.getMsgid().equals(dbbean.getMsgid())) {
                            cantain = true;
                            break;
                        }
                    }
                    //循环完比对完一条后，数据没有相等的，则存入数据库中，并且状态设为未读0，未删除false
                    if (!cantain) {
                        bean.setIsread("0");
                        bean.setIsdel(false);
                        this.addSysMsg(bean);
                    }
                }
                smsDbList.clear();
                // Reloads so the result includes the rows just inserted, along with soft-deleted
                // rows.
                smsDbList = querryAllSysMsg();
            }
            // Runs after the merge so the saved id reflects the new rows.
            saveSysMsgid();
        }

        return smsDbList;
    }

    public void saveSysMsgid(){
        //保存此次请求到数据库中的最新id
        if(queryAllSysMsgSort().size()!=0){
            SPUtils.save(context,"sys_msgid",queryAllSysMsgSort().get(0).getMsgid());
        }else{
            SPUtils.save(context,"sys_msgid","");
        }

    }

    /**
     * 增，添加批量系统消息
     *
     * @param msgRealList
     */
    public void addSysMsgList(final List<SystemMsgReal> msgRealList) {
        mrealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (SystemMsgReal msg : msgRealList) {
                    // Uses the outer mrealm, which is the same instance that executeTransaction
                    // passes in as realm.
                    mrealm.copyToRealm(msg);
                }
            }
        });
    }

    /**
     * 增，添加单条系统消息
     *
     * @param bean
     */
    public void addSysMsg(final SystemMsgReal bean) {
        mrealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
               mrealm.copyToRealm(bean);
            }
        });

    }

    /**
     * 通过id修改某条系统消息是否已读
     *
     * @param msgid 传参待更改的消息ID
     */
    public void modifySysMsgifRead(String msgid) {
        // msgid must exist in the store, because findFirst returns null for an unknown id.
        final SystemMsgReal msg = mrealm.where(SystemMsgReal.class).equalTo("msgid", msgid).findFirst();
        // The live managed object may only be changed between begin and commit.
        mrealm.beginTransaction();
        msg.setIsread("1");
        mrealm.commitTransaction();

    }

    /**
     * 通过id修改某条系统消息是否删除
     *
     * @param msgid 传参待删除的消息ID
     */
    public void modifySysMsgifDel(String msgid) {
        // Soft delete: the row stays and is only flagged, so getSysMsgNum and queryAllSysMsgSort
        // skip it while querryAllSysMsg still returns it.
        final SystemMsgReal msg = mrealm.where(SystemMsgReal.class).equalTo("msgid", msgid).findFirst();
        mrealm.beginTransaction();
        msg.setIsdel(true);
        mrealm.commitTransaction();
    }

    /**
     * 获取系统消息库中所有的数据
     */
    public List<SystemMsgReal> querryAllSysMsg() {

        RealmResults<SystemMsgReal> results = mrealm.where(SystemMsgReal.class).findAll();
        // copyFromRealm gives unmanaged copies that no longer follow later changes to the stored
        // rows.
        List<SystemMsgReal> allList = mrealm.copyFromRealm(results);
        return allList;
    }
    /**
     * 获取系统消息库中所有未删除的数据,且倒序排列
     */
    public List<SystemMsgReal> queryAllSysMsgSort() {
        RealmResults<SystemMsgReal> dogs;
        dogs = mrealm.where(SystemMsgReal.class).findAll();
        dogs = dogs.sort("msgid", Sort.DESCENDING);
        List<SystemMsgReal> allList = mrealm.copyFromRealm(dogs);
        List<SystemMsgReal> finalDblist = new ArrayList<>();
        for (SystemMsgReal bean : allList) {
            if (!bean.getIsdel()) {
                finalDblist.add(bean);
            }
        }
        return finalDblist;

    }

    /**
     * 获取系统消息库中对应单条的消息
     */
    public SystemMsgReal querrySysMsgById(String msgid) {
        // Returns the live managed object or null; changing it needs a transaction on this Realm.
        SystemMsgReal msg = mrealm.where(SystemMsgReal.class).equalTo("msgid", msgid).findFirst();
        return msg;
    }

    /**
     * 获取资讯的atricle  信息
     */
    public List<ZxzxBeanReal> findAllZxInfoByWhere(String userid) {
        RealmResults<ZxzxBeanReal> dogs;
        dogs = mrealm.where(ZxzxBeanReal.class).findAll();
        dogs = dogs.sort("id", Sort.DESCENDING);
        List<ZxzxBeanReal> allList = mrealm.copyFromRealm(dogs);
        List<ZxzxBeanReal> finalDblist = new ArrayList<>();
        for (ZxzxBeanReal bean : allList) {
            // Filtering happens in memory after copying every news row, highest id first; userid
            // must be non-null.
            if (userid.equals(bean.getUserid())) {
                finalDblist.add(bean);
            }
        }
        return finalDblist;
    }

    /**
     * 删除资讯的atricle  信息
     */
    public void deleteZxInfoByWhere(String userid) {
        // Deletes only the first matching row, so other rows with the same userid remain.
        final ZxzxBeanReal info = mrealm.where(ZxzxBeanReal.class).equalTo("userid", userid).findFirst();
        if (info != null) {
            mrealm.beginTransaction();
            info.deleteFromRealm();
            mrealm.commitTransaction();
        }
    }

    /**
     * 添加资讯的atricle  信息
     */
    public void addZxInfo(final ZxzxBeanReal bean) {
        mrealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                mrealm.copyToRealm(bean);
            }
        });
    }

    /**
     * 关闭数据库
     */
    public void close() {

        // After closing, this helper's Realm can no longer be used.
        mrealm.close();
    }


}
