/*
 * Checks, through the registered structure, the image category under the parser group, its DPI
 * property group and default, range validation and saving. Every call uses English settings; only
 * validate supplies an entered DPI.
 */
package com.inet.pdfc.plugin.imageparser;

import static com.inet.pdfc.plugin.imageparser.PluginHost.STRUCTURE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.config.structure.ConfigStructure;
import com.inet.config.structure.model.ConfigCategory;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigPropertyGroup;
import com.inet.config.structure.model.ConfigValidationMsg;
import com.inet.config.structure.provider.ConfigStructureSettings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Job 8: the DPI setting in the host's configuration.
 */
public class ImageParserStructureTest
{
    private static final ConfigStructureSettings SETTINGS = new ConfigStructureSettings( Locale.ENGLISH, Map.of() );

    @Test
    void categoryGroupAndDpiProperty()
    {
        Set<ConfigCategory> categories = new HashSet<>();
        // A group other than group.parser yields no category, so the set stays empty.
        STRUCTURE.addCategoriesTo( categories, "group.other", false, SETTINGS );
        assertTrue( categories.isEmpty() );
        STRUCTURE.addCategoriesTo( categories, "group.parser", false, SETTINGS );
        ConfigCategory category = categories.iterator().next();
        assertEquals( "category.image", category.getKey() );
        assertEquals( "Images", category.getDisplayName() );
        // The icon is looked up by the category key and not by the category object.
        assertNotNull( STRUCTURE.getCategoryIcon( "category.image" ) );

        Set<ConfigPropertyGroup> groups = new HashSet<>();
        STRUCTURE.addPropertyGroupsTo( groups, "category.image", false, SETTINGS );
        assertEquals( "group.parser.dpi", groups.iterator().next().getKey() );
        // The default is held as the text "300", not as a number.
        assertEquals( "300", dpiProperty().getDefaultValue() );
    }

    @Test
    void validateFlagsDpiOutsideItsRange()
    {
        assertEquals( 1, validate( "category.image", "10" ) );
        // The DPI is still checked when no category is given; 30000 is flagged as too high just as
        // 10 is flagged as too low.
        assertEquals( 1, validate( null, "30000" ) );
        assertEquals( 0, validate( "category.image", "300" ) );
    }

    @Test
    void saveStoresDpiAndEmptyReturnsItsDefault()
    {
        assertEquals( ConfigStructure.SaveState.SAVE, STRUCTURE.save( "parser.image.dpi", "150", SETTINGS ) );
        assertEquals( "150", dpiProperty().getValue() );
        // Saving an empty text clears the stored DPI, so the value falls back to the default 300.
        // This also resets the shared state for later tests.
        STRUCTURE.save( "parser.image.dpi", "", SETTINGS );
        assertEquals( "300", dpiProperty().getValue() );
    }

    private static ConfigProperty dpiProperty()
    {
        Set<ConfigProperty> properties = new HashSet<>();
        STRUCTURE.addPropertiesTo( properties, "group.parser.dpi", false, SETTINGS );
        // The key check makes the helper fail instead of returning some other property of the
        // group.
        ConfigProperty property = properties.iterator().next();
        assertEquals( "parser.image.dpi", property.getKey() );
        return property;
    }

    private static int validate( String category, String dpi )
    {
        ArrayList<ConfigValidationMsg> messages = new ArrayList<>();
        // The DPI is passed as entered text under parser.image.dpi; only the messages are counted,
        // and the second list is not inspected.
        STRUCTURE.validate( category, messages, new ArrayList<>(), new ConfigStructureSettings( Locale.ENGLISH, Map.of( "parser.image.dpi", dpi ) ) );
        return messages.size();
    }
}
