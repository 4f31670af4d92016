/*
 * Plugin entry point that registers the image document factory and the parser's configuration
 * structure with the plugin manager. It also declares the parser settings and the logger shared by
 * the image parser classes. The DPI setting defaults to 300 and the reference-scale flag defaults
 * to true.
 */
package com.inet.pdfc.plugin.imageparser;

import com.inet.config.structure.provider.ConfigStructureProvider;
import com.inet.logging.LogManager;
import com.inet.logging.Logger;
import com.inet.pdfc.config.ParserSetting;
import com.inet.pdfc.plugin.imageparser.structure.ImageParserStructure;
import com.inet.pdfc.plugin.interfaces.DocumentFactory;
import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginManager;
import com.inet.plugin.help.HelpProviderImpl;

/**
 * Base class for the plugin
 */
@PluginInfo( id = "parser.image",
             group = "pdfc.supported.documents;comparisons",
             dependencies = { "pdfc" },
             version = "24.4.338",
             packages = { "com.inet.pdfc.plugin.imageparser" },
             icon = "com/inet/pdfc/plugin/imageparser/structure/parser_img_48.png" )
public class ImageParserPlugin implements ServerPlugin
{
    // Flag whether the scale of the reference document is used
    public static final ParserSetting<Boolean> USE_REF_DOC_SCALE = new ParserSetting<>( "image.useref", "true", Boolean.class );

    /** Image parser logger */
    public static final Logger LOGGER = LogManager.getLogger( "ImageParser" );

    /** Image Parser Settings for the DPI */
    public static final ParserSetting<Integer> DPI = new ParserSetting<>( "parser.image.dpi", "300", Integer.class );

    // Adds a help provider as an empty anonymous subclass of HelpProviderImpl.
    @Override
    public void registerHelp( HelpProviderContainer helpProviderContainer )
    {
        helpProviderContainer.add( new HelpProviderImpl( "parser", 2252, null )
        {
        } );
    }

    // Called by the plugin manager to register the image DocumentFactory and the configuration
    // structure provider.
    @Override
    public void registerExtension( ServerPluginManager manager )
    {
        manager.register( DocumentFactory.class, new ImageDocumentFactory() );
        manager.register( ConfigStructureProvider.class, new ImageParserStructure() );
    }

    @Override
    public void reset()
    {
        // nothing to do
    }

    @Override
    public void restart()
    {
        // nothing to do
    }

    // No setup is needed here; the settings and logger are static constants created when the class
    // loads.
    @Override
    public void init( ServerPluginManager manager )
    {
    }
}
