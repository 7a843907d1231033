package com.melriza.yulingjj.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * One outlet of the outlet search reply (Gson, TypeToken<ArrayList<ResultBean>>):
 * list = name entries, content = detail entries, map = location.
 */
public class ResultBean implements Serializable {

    /**
     * Each part is null when the reply omits it. The class is Serializable only because ListBean,
     * ContentBean and MapBean are too.
     */
    private List<ListBean> list;
    private List<ContentBean> content;
    private MapBean map;

    public List<ListBean> getList() {
        return list;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public MapBean getMap() {
        return map;
    }
}
