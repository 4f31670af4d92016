// Stand-in for the host's API, written from the plug-in's calls.
package com.inet.config.structure.provider;

import com.inet.config.structure.ConfigStructure;
import com.inet.config.structure.model.ConfigCategory;
import com.inet.config.structure.model.ConfigConditionAction;
import com.inet.config.structure.model.ConfigGroup;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigPropertyGroup;
import com.inet.config.structure.model.ConfigValidationMsg;

import java.net.URL;
import java.util.ArrayList;
import java.util.Set;

/**
 * Adds a part to the host's configuration: groups, categories, property groups and properties,
 * and validates and saves its values.
 */
public interface ConfigStructureProvider
{
    /**
     * Adds groups of categories.
     * @param groups the groups
     * @param isAdvanced whether the advanced configuration is shown
     * @param settings the settings of the configuration
     */
    void addGroupsTo( Set<ConfigGroup> groups, boolean isAdvanced, ConfigStructureSettings settings );

    /**
     * Adds the categories of a group.
     * @param categories the categories
     * @param group the key of the group
     * @param isAdvanced whether the advanced configuration is shown
     * @param settings the settings of the configuration
     */
    void addCategoriesTo( Set<ConfigCategory> categories, String group, boolean isAdvanced, ConfigStructureSettings settings );

    /**
     * Returns the icon of a category.
     * @param category the key of the category
     * @return the icon, or null
     */
    URL getCategoryIcon( String category );

    /**
     * Adds the property groups of a category.
     * @param groups the property groups
     * @param category the key of the category
     * @param isAdvanced whether the advanced configuration is shown
     * @param settings the settings of the configuration
     */
    void addPropertyGroupsTo( Set<ConfigPropertyGroup> groups, String category, boolean isAdvanced, ConfigStructureSettings settings );

    /**
     * Adds the properties of a property group.
     * @param properties the properties
     * @param propertiesGroup the key of the property group
     * @param isAdvanced whether the advanced configuration is shown
     * @param settings the settings of the configuration
     */
    void addPropertiesTo( Set<ConfigProperty> properties, String propertiesGroup, boolean isAdvanced, ConfigStructureSettings settings );

    /**
     * Validates the entered values.
     * @param category the key of the category, or null for all
     * @param messages where the messages go
     * @param actions where the actions go
     * @param settings the settings of the configuration, with the entered values
     */
    void validate( String category, ArrayList<ConfigValidationMsg> messages, ArrayList<ConfigConditionAction> actions, ConfigStructureSettings settings );

    /**
     * Saves the value of a property.
     * @param propertyKey the key of the property
     * @param value the value
     * @param settings the settings of the configuration
     * @return what was done
     */
    ConfigStructure.SaveState save( String propertyKey, String value, ConfigStructureSettings settings );
}
