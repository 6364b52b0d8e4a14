/*
 * Collects every MappingElement bean from the Spring context into one shared MappingObject when
 * the class is first loaded, and hands it out through a static getter.
 */
package com.jaldelor.ess.service.util.util.stream.config.mappingCodition;

import com.jaldelor.ess.service.util.service.base.IBaseService;
import com.jaldelor.ess.service.util.util.CheckUtil;
import com.jaldelor.ess.service.util.util.stream.model.condition.mapping.MappingElement;
import com.jaldelor.ess.service.util.util.stream.model.condition.mapping.MappingObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 通过配置类，使一些用得比较频繁的条件配置预加载在内存里，方便使用。
 */
public class MappingConditionConfig implements IBaseService {
    
    private static MappingObject mappingObject = null;
    
    static {
        // Runs once at class load, so applicationContext from IBaseService must already be usable
        // then, and beans registered later are not picked up; with no MappingElement beans,
        // mappingObject stays null.
        Map<String, MappingElement> mappingElementMap = applicationContext.getBeansOfType(MappingElement.class);
        if (!CheckUtil.isEmpty(mappingElementMap)) {
            mappingObject = new MappingObject();
            // Reuses the object's own list when it already has entries, otherwise installs a new
            // one before appending.
            List<MappingElement> elements = mappingObject.getElements();
            if (CheckUtil.isEmpty(elements)) {
                elements = new ArrayList<>();
                mappingObject.setElements(elements);
            }
            for (MappingElement mappingElement : mappingElementMap.values()) {
                elements.add(mappingElement);
            }
        }
    }
    
    /**
     * Returns null when no MappingElement beans were found.
     */
    public static MappingObject getMappingObject(){
        return mappingObject;
    }
    
}
