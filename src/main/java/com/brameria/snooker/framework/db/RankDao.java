/*
 * Caches ranking rows in the local database, grouped by the pair of state and isAllCountry. Saving
 * page 1 first clears the rows for that pair, so a fresh first page replaces the old data while
 * later pages add to it. Reads page through the same pair. Exceptions are caught and logged, and a
 * failed read returns null.
 */
package com.brameria.snooker.framework.db;

import android.content.Context;

import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.main.bean.RankBean;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.List;

public class RankDao extends BaseDao
{
    private Context mContext;

    public RankDao(Context context)
    {
        super(context);
        this.mContext = context;
    }

    /** 
     * 批量插入排名数据，第一页时先删除旧数据 
     */
    public void saveMatchBeans(List<RankBean> beans, int state,
            int isAllCountry, int pageNo)
    {
        try
        {
            // Only pageNo 1 clears old rows. deleteBeans catches its own exceptions, so a failed
            // delete is logged and the save still goes ahead.
            if (pageNo == 1)
            {
                deleteBeans(state, isAllCountry);
            }
            for (RankBean bean : beans)
            {
                // Stamping both keys on every bean is what lets getAllBeans and deleteBeans find
                // these rows later.
                bean.state = state;
                bean.isAllCountry = isAllCountry;
            }
            dbUtils.saveAll(beans);
            LogUtil.log("比赛排名保存成功" + state);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogUtil.log("比赛排名保存失败" + state);
        }
    }

    /**
     * 获取全部数据 
     */
    public List<RankBean> getAllBeans(int pageNo, int state, int isAllCountry)
    {
        List<RankBean> list = null;
        try
        {
            // pageNo 0 and pageNo 1 both map to the first page.
            if (pageNo > 0)
            {
                pageNo = pageNo - 1;
            }
            // The first page reads up to 11 rows, and later pages read 10. For example, pageNo 1
            // gives limit 11 at offset 0, and pageNo 3 gives limit 10 at offset 21.
            list = dbUtils.findAll(Selector.from(RankBean.class)
                    .where("state", "=", state).and("isAllCountry", "=", isAllCountry)
                    .limit(pageNo == 0 ? 11 : 10).offset(pageNo == 0 ? 0 : pageNo * 10 + 1));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 删除数据 
     */
    public void deleteBeans(int state, int isAllCountry)
    {
        try
        {
            // Only rows matching both state and isAllCountry are deleted, so the other pairs keep
            // their cached pages.
            dbUtils.delete(
                    RankBean.class,
                    WhereBuilder.b("state", "=", state).and("isAllCountry", "=", isAllCountry));
            LogUtil.log("比赛排名删除成功" + state);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogUtil.log("比赛排名删除失败" + state);
        }
    }

}
