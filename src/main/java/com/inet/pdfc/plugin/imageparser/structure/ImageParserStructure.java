/*
 * Describes how the image parser's DPI setting appears in the configuration structure. Under the
 * parser group it adds one image category with an icon; that category gets one DPI property group,
 * which holds a single property built from the plugin's DPI key. Validation checks the DPI range
 * when the image category or all categories are validated. Saving stores the DPI value and passes
 * any other key on to the superclass.
 */
package com.inet.pdfc.plugin.imageparser.structure;

import com.inet.config.ConfigKey;
import com.inet.config.ConfigValue;
import com.inet.config.structure.ConfigStructure;
import com.inet.config.structure.model.ConfigCategory;
import com.inet.config.structure.model.ConfigConditionAction;
import com.inet.config.structure.model.ConfigGroup;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigPropertyGroup;
import com.inet.config.structure.model.ConfigValidationMsg;
import com.inet.config.structure.provider.AbstractStructureProvider;
import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.config.structure.provider.ConfigValidator;
import com.inet.pdfc.plugin.imageparser.ImageParserPlugin;

import java.net.URL;
import java.util.ArrayList;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The value structure for the image parser.
 */
public class ImageParserStructure extends AbstractStructureProvider
{

    @Override
    public void addGroupsTo( @Nonnull Set<ConfigGroup> groups, boolean isAdvanced, @Nonnull ConfigStructureSettings settings )
    {
        // nothing
    }

    @Override
    public void addCategoriesTo( @Nonnull Set<ConfigCategory> categories, @Nonnull String group, boolean isAdvanced, @Nonnull ConfigStructureSettings settings )
    {
        switch( group )
        {
            case "group.parser" :
                // Only the parser group receives this category; 402 and 'parser.image' are passed
                // as given to the category constructor.
                categories.add( new ConfigCategory( 402, "category.image", translate( settings, "category.image" ), "parser.image" ) );
                break;
            default :
                break;
        }
    }

    @Override
    public URL getCategoryIcon( @Nonnull String category )
    {
        switch( category )
        {
            case "category.image" :
                // The icon is loaded relative to this class's package; any other category yields
                // null.
                return getClass().getResource( "parser_img_48.png" );
            default :
                break;
        }
        return null;
    }

    @Override
    public void addPropertyGroupsTo( @Nonnull Set<ConfigPropertyGroup> groups, @Nonnull String category, boolean isAdvanced, @Nonnull ConfigStructureSettings settings )
    {
        switch( category )
        {
            case "category.image" :
                groups.add( new ConfigPropertyGroup( 101, "group.parser.dpi" ) );
                break;
            default :
                break;
        }
    }

    @Override
    public void addPropertiesTo( @Nonnull Set<ConfigProperty> tree, @Nonnull String propertiesGroup, boolean isAdvanced, @Nonnull ConfigStructureSettings settings )
    {
        switch( propertiesGroup )
        {
            case "group.parser.dpi" :
                // The displayed default '300' matches the DPI that ZipImageDocument falls back to
                // when an image carries no DPI.
                tree.add( createDpiProperty( ImageParserPlugin.DPI, ImageParserPlugin.DPI.getConfigValue(), settings, "300" ) );
                break;
            default :
                break;
        }
    }

    private ConfigProperty createDpiProperty( ConfigKey key, ConfigValue<?> value, @Nonnull ConfigStructureSettings settings, String defaultValue )
    {
        // Label and tooltip are both translated from the key, the tooltip by appending '.tooltip',
        // and the current value is read from the config value object.
        return new ConfigProperty( 1, key.getKey(), getDefaultType( key ), translate( settings, key.getKey() ), value.get(), translate( settings, key.getKey() + ".tooltip" ), defaultValue );
    }

    @Override
    public void validate( @Nullable String category, @Nonnull ArrayList<ConfigValidationMsg> list, @Nonnull ArrayList<ConfigConditionAction> conditionActions, @Nonnull ConfigStructureSettings settings )
    {
        ConfigValidator validator = new ConfigValidator( list, settings );

        // A null category means all categories are validated, so the DPI range check runs then
        // too; a value outside 50 to 20000 adds a message to the list.
        if( category == null || category.equals( "category.image" ) )
        {
            validator.validateNumberRange( ImageParserPlugin.DPI, 50, 20000 );
        }
    }

    @Override
    public ConfigStructure.SaveState save( String propertyKey, String value, @Nonnull ConfigStructureSettings settings )
    {
        switch( propertyKey )
        {
            case "parser.image.dpi" :
                // An empty input is stored as null rather than as an empty string, and SAVE is
                // reported for this key.
                settings.save( ImageParserPlugin.DPI, value.isEmpty() ? null : value );
                return ConfigStructure.SaveState.SAVE;
            default :
                return super.save( propertyKey, value, settings );
        }
    }

}
