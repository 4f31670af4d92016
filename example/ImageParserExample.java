/*
 * Drives the image parser plug-in end to end from a command line. It loads the plug-in into the
 * shared plug-in manager, prints the plug-in's id, version and help providers, and then takes the
 * first configuration structure and document factory that the manager lists. An optional leading
 * --dpi N pair is validated against the image category and saved before the DPI property is
 * printed, so the printed value shows the saved one. Each remaining argument is checked with
 * canRead and, if readable, read page by page inside a thread-bound session, with every page
 * rendered to a PNG.
 */
import com.inet.config.structure.model.ConfigCategory;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigValidationMsg;
import com.inet.config.structure.provider.ConfigStructureProvider;
import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.pdfc.model.Document;
import com.inet.pdfc.model.EnumerationProgress;
import com.inet.pdfc.model.ImageElement;
import com.inet.pdfc.model.ImageMetaData;
import com.inet.pdfc.model.Page;
import com.inet.pdfc.plugin.imageparser.ImageParserPlugin;
import com.inet.pdfc.plugin.interfaces.DocumentFactory;
import com.inet.pdfc.thread.PdfcSession;
import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPluginManager;
import com.inet.plugin.help.HelpProviderImpl;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Plays the host's part: loads the image parser plug-in through the stand-in of the host's API,
 * shows and optionally saves its DPI setting, and reads the given files through the document
 * factory that it registered. Usage: {@code ImageParserExample [--dpi N] FILE...}
 */
public class ImageParserExample
{
    /**
     * Runs the example.
     * @param args {@code --dpi N} to validate and save a DPI first, then the files to read
     * @throws Exception if a file can't be read
     */
    public static void main( String[] args ) throws Exception
    {
        ServerPluginManager manager = ServerPluginManager.getInstance();
        HelpProviderContainer help = new HelpProviderContainer();
        manager.load( new ImageParserPlugin(), help );
        PluginInfo info = ImageParserPlugin.class.getAnnotation( PluginInfo.class );
        System.out.println( "Plug-in " + info.id() + " " + info.version() );
        for( HelpProviderImpl provider : help.getProviders() )
        {
            System.out.println( "Help provider: " + provider.getName() + " (" + provider.getHelpId() + ")" );
        }

        // get(0) takes the first provider that the manager lists. The lines below depend on it
        // being the image parser's structure, since they ask it for the image category and the DPI
        // group.
        ConfigStructureProvider structure = manager.get( ConfigStructureProvider.class ).get( 0 );
        List<String> files = new ArrayList<>( Arrays.asList( args ) );
        // The option is taken only when "--dpi" comes first and at least one more argument
        // follows. For "--dpi 150 a.png", dpi becomes "150" and files becomes [a.png], while a
        // lone "--dpi" stays in the list as a file name.
        if( files.size() > 1 && files.get( 0 ).equals( "--dpi" ) )
        {
            String dpi = files.get( 1 );
            files = files.subList( 2, files.size() );
            // The entered value goes under the property key parser.image.dpi, which is the key
            // that both validate and save read.
            ConfigStructureSettings entered = new ConfigStructureSettings( Locale.ENGLISH, Map.of( "parser.image.dpi", dpi ) );
            ArrayList<ConfigValidationMsg> messages = new ArrayList<>();
            // Validation only fills messages and stores nothing. Any message, such as for a DPI of
            // 10, ends the program with status 1 before save runs, so an out-of-range DPI is never
            // saved.
            structure.validate( "category.image", messages, new ArrayList<>(), entered );
            for( ConfigValidationMsg message : messages )
            {
                System.out.println( "Invalid: " + message.getMessage() );
            }
            if( !messages.isEmpty() )
            {
                System.exit( 1 );
            }
            System.out.println( "Saved DPI: " + structure.save( "parser.image.dpi", dpi, entered ) );
        }
        // The settings map is empty, so the values listed below come from the stored configuration
        // and not from an entered value.
        ConfigStructureSettings settings = new ConfigStructureSettings( Locale.ENGLISH, Map.of() );
        Set<ConfigCategory> categories = new HashSet<>();
        structure.addCategoriesTo( categories, "group.parser", false, settings );
        for( ConfigCategory category : categories )
        {
            System.out.println( "Category " + category.getKey() + ": " + category.getDisplayName() + ", icon found: " + ( structure.getCategoryIcon( category.getKey() ) != null ) );
        }
        Set<ConfigProperty> properties = new HashSet<>();
        structure.addPropertiesTo( properties, "group.parser.dpi", false, settings );
        for( ConfigProperty property : properties )
        {
            // For the DPI property, value shows the saved DPI and defaultValue shows 300. After an
            // empty text is saved, the value falls back to that default.
            System.out.println( "Property " + property.getDisplayName() + ": " + property.getValue() + " (default " + property.getDefaultValue() + ")" );
        }

        // The factory is chosen by the same first-in-list rule as the structure above.
        DocumentFactory factory = manager.get( DocumentFactory.class ).get( 0 );
        System.out.println( "Document type: " + factory.getDocumentTypeName( Locale.ENGLISH ) + ", extensions: " + factory.getSupportedFileExtensions() );
        for( String name : files )
        {
            File file = new File( name );
            // canRead needs both a supported extension in the name and readable content. PNG bytes
            // in a file named .txt are rejected, and so is text in a file named .png.
            boolean canRead = factory.canRead( file.getName(), file );
            System.out.println( file.getName() + ": can read: " + canRead );
            if( canRead )
            {
                read( factory, file );
            }
        }
    }

    /**
     * Reads a file with a session bound to the thread, prints its pages and writes each as a PNG
     * into the current folder.
     * @param factory the document factory
     * @param file the file
     * @throws Exception if the file can't be read
     */
    private static void read( DocumentFactory factory, File file ) throws Exception
    {
        // The extension is the text after the last dot. With no dot, lastIndexOf gives -1, so the
        // start index is 0 and the whole name is passed, e.g. "scan" stays "scan".
        String extension = file.getName().substring( file.getName().lastIndexOf( '.' ) + 1 );
        // The session stays bound to this thread for the whole read and render, so page images are
        // cached in the session's store and not only on each element, as the session cache test
        // shows.
        try( PdfcSession session = PdfcSession.start() )
        {
            // Asking for FEATURE.images is what makes pages appear; without it, the returned
            // document has no pages.
            Document document = factory.readDocumentReduced( extension, file, null, DocumentFactory.FEATURE.images );
            // Progress runs from 0 to 1, e.g. 1/3 after the first page of a three-page zip. For a
            // zip document, a second getPages call after the pages are used up throws
            // IllegalStateException, so it is called once.
            EnumerationProgress pages = document.getPages( null, 0 );
            while( pages.hasMoreElements() )
            {
                Page page = pages.nextElement();
                String meta = "";
                // Each element with metadata overwrites meta, so only the last such element is
                // reported. Error pages of a zip have no drawable elements and print no format.
                for( ImageElement element : page.getElementList().getDrawableElements() )
                {
                    ImageMetaData data = element.getImageMetaData();
                    if( data != null )
                    {
                        meta = ", format " + data.get( ImageMetaData.KEY.FORMAT ) + ", DPI " + data.get( ImageMetaData.KEY.DPI );
                    }
                }
                System.out.println( "  page " + page.getPageIndex() + ": " + page.getWidth() + " x " + page.getHeight() + " pt" + meta + ", progress " + pages.getProgress() );

                // The pixel size is the page size in points rounded up, which gives one pixel per
                // point. A 600 x 300 px image at 300 DPI gives a 144 x 72 pt page and so a 144 x
                // 72 image.
                BufferedImage image = new BufferedImage( (int)Math.ceil( page.getWidth() ), (int)Math.ceil( page.getHeight() ), BufferedImage.TYPE_INT_ARGB );
                Graphics2D g = image.createGraphics();
                page.renderPage( g, new Rectangle2D.Float( 0, 0, page.getWidth(), page.getHeight() ) );
                g.dispose();
                // The output name joins the input name, a dash and the page index, e.g.
                // dpi300.png-<index>.png. The file goes in the working directory, and ImageIO
                // replaces any file already there.
                File out = new File( file.getName() + "-" + page.getPageIndex() + ".png" );
                ImageIO.write( image, "png", out );
                System.out.println( "  written: " + out );
            }
            // The document is closed while the session is still bound, before the try block ends.
            document.close();
        }
    }
}
