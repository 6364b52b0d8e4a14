/*
 * Replaces attachment key values inside a record with the attachment entities they point to. The
 * constructor installs a predicate that says whether a record has any non-empty key column. apply
 * then looks up each such key through baseDao, which comes from IBaseService, and writes the
 * loaded entity back into the same record.
 */
package com.jaldelor.ess.service.util.util.stream.config.mappingCodition;

import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.ess.service.util.service.base.IBaseService;
import com.jaldelor.ess.service.util.util.CheckUtil;
import com.jaldelor.ess.service.util.util.UOOUtil;
import com.jaldelor.ess.service.util.util.stream.model.condition.mapping.MappingElement;

import org.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.List;

/**
 * 将所有定义出来的key指向的字段的值，从baseDao里找到并填入。
 * @see IBaseService#baseDao
 */
@Component
public class AttachmentURLMapping extends MappingElement implements IBaseService {
    
    /**
     * Columns whose values are treated as attachment keys; the constructor fills it with the
     * single entry attachment_uuid.
     */
    private List<String> URLColumnNameList = null;
    
    public AttachmentURLMapping(){
        this.URLColumnNameList = new ArrayList<>();
        this.URLColumnNameList.add("attachment_uuid");
        // True as soon as one listed column holds a non-empty value; false when the list itself is
        // empty.
        this.setPredicate((Object o) -> {
            if (CheckUtil.isEmpty(URLColumnNameList)) {
                return false;
            }
            for (String URLColumnName : URLColumnNameList) {
                Object key = UOOUtil.get(o, URLColumnName);
                if (!CheckUtil.isEmpty(key)) {
                    return true;
                }
            }
            return false;
        });
        
    }
    
    @Override
    public Object apply(Object o) {
        for (String URLColumnName : URLColumnNameList) {
            if (CheckUtil.isEmpty(UOOUtil.get(o, URLColumnName))) {
                continue;
            }
            
            FieldSetEntity attachment = null;
            try {
                // The key is looked up as a string in mrbase_sys_attachments, for example
                // attachment_uuid "a1" becomes the entity loaded for "a1"; when nothing is found
                // the original key stays in place.
                attachment = baseDao.getFieldSetEntity("mrbase_sys_attachments",UOOUtil.get(o, URLColumnName).toString(),false);
                if (!CheckUtil.isEmpty(attachment)) {
                    UOOUtil.put(o,URLColumnName,attachment);
                }
            } catch (BaseException e) {
                e.printStackTrace();
                // A lookup failure ends apply with an unchecked exception, and columns already
                // replaced stay replaced in o.
                throw new RuntimeException("baseDao error");
            }
        }
        return o;
    }
    
}
