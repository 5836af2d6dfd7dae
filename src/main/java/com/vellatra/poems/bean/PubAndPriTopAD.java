/*
 * Holds one row of the cached ad table in five nullable fields. PubAndPriTopADDao reads and writes
 * them through the getters and setters when binding statements and reading cursors.
 */
package com.vellatra.poems.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Cached home-page top ad; fields mirror AppRelatedModel.GmAndSmAdBean.
 */
@Entity
public class PubAndPriTopAD {
    /**
     * A null id lets SQLite assign the next rowid on insert. The DAO then writes that value back
     * through setId.
     */
    @Id(autoincrement = true)
    private Long id;
    private String description;
    private String fundCode;
    private String imgUrl;
    private String link;

    /**
     * The parameter order matches the order of cursor columns read in
     * PubAndPriTopADDao.readEntity.
     */
    public PubAndPriTopAD(Long id, String description, String fundCode, String imgUrl, String link) {
        this.id = id;
        this.description = description;
        this.fundCode = fundCode;
        this.imgUrl = imgUrl;
        this.link = link;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFundCode() {
        return this.fundCode;
    }

    public void setFundCode(String fundCode) {
        this.fundCode = fundCode;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLink() {
        return this.link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
