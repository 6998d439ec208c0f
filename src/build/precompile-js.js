// Writes one CommonJS module per precompiled class for AppGlobalJs.require: the library runs with
// the module's `module`/`exports`, its own npm dependencies are bundled in, and its require calls
// are mapped to the keys AppGlobalJs.require knows.
// Usage: node precompile-js.js <node_modules dir> <output dir>
var fs = require('fs');
var path = require('path');
var lib = process.argv[2], out = process.argv[3];

function read(file) {
    return fs.readFileSync(path.join(lib, file), 'utf8');
}

function moduleFn(source) {
    return 'function (module, exports, require) {\n' + source + '\n}';
}

// bundled: name -> file, for dependencies that have no key of their own.
function wrap(mainFile, bundled) {
    var entries = Object.keys(bundled || {}).map(function (name) {
        return JSON.stringify(name) + ': ' + moduleFn(read(bundled[name]));
    });
    return '(function (globalRequire) {\n' +
        'var bundled = {' + entries.join(',\n') + '};\n' +
        'var cache = {};\n' +
        'function localRequire(name) {\n' +
        '  if (Object.prototype.hasOwnProperty.call(bundled, name)) {\n' +
        '    if (!cache[name]) {\n' +
        '      var m = cache[name] = {exports: {}};\n' +
        '      bundled[name].call(m.exports, m, m.exports, localRequire);\n' +
        '    }\n' +
        '    return cache[name].exports;\n' +
        '  }\n' +
        '  if (name === "../moment") return globalRequire("commonjs/moment/moment");\n' +
        '  if (name.indexOf("./locale/") === 0) return globalRequire("commonjs/moment/locale/" + name.substring(9));\n' +
        '  if (name === "path") throw new Error("No module path");\n' +
        '  return globalRequire(name);\n' +
        '}\n' +
        '(' + moduleFn(read(mainFile)) + ').call(this, module, exports, localRequire);\n' +
        '}).call(this, require);\n';
}

var modules = {
    'commonjs$moment$moment': wrap('moment/moment.js'),
    'commonjs$moment$locale$de': wrap('moment/locale/de.js'),
    'commonjs$moment$locale$fr': wrap('moment/locale/fr.js'),
    'commonjs$jjv': wrap('jjv/lib/jjv.js'),
    'commonjs$minimatch': wrap('minimatch/minimatch.js', {
        'brace-expansion': 'brace-expansion/index.js',
        'concat-map': 'concat-map/index.js',
        'balanced-match': 'balanced-match/index.js'
    }),
    'commonjs$LodashJs': wrap('lodash/lodash.js')
};
fs.mkdirSync(out, {recursive: true});
Object.keys(modules).forEach(function (name) {
    fs.writeFileSync(path.join(out, name + '.js'), modules[name]);
});
