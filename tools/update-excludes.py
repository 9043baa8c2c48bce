#!/usr/bin/env python3
"""Rewrites the temporary <excludes> list of maven-compiler-plugin in pom.xml: compiles every file of
src/main/java (with stubs/ and the generated R classes) and leaves out, round by round, each file that
javac reports an error in, until the rest compiles. Run from the repo root after `mvn generate-sources`
(it runs that itself): python3 tools/update-excludes.py
"""
import glob, os, re, subprocess, sys, tempfile

os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
subprocess.run(['mvn', '-B', '-q', '-o', '-Dstyle.color=never', 'generate-sources', 'dependency:build-classpath',
                '-Dmdep.outputFile=target/cp.txt'], check=True, stdout=subprocess.DEVNULL)
cp = open('target/cp.txt').read().strip() + ':target/classes'
sources = sorted(glob.glob('src/main/java/**/*.java', recursive=True))
always = glob.glob('target/generated-sources/aapt/**/*.java', recursive=True) + glob.glob('stubs/**/*.java', recursive=True)
excluded = set()
out = tempfile.mkdtemp()
while True:
    with open('target/javac-sources.txt', 'w') as f:
        f.write('\n'.join([s for s in sources if s not in excluded] + always))
    r = subprocess.run(['javac', '-d', out, '-cp', cp, '-nowarn', '-Xmaxerrs', '100000', '-proc:none',
                        '-implicit:none', '-XDshould-stop.ifError=FLOW', '--release', '17',
                        '@target/javac-sources.txt'], capture_output=True, text=True)
    if r.returncode == 0:
        break
    bad = set(re.findall(r'^(src/main/java/\S+\.java):\d+: error', r.stderr, re.M))
    if not bad:
        sys.exit('errors outside src/main/java:\n' + r.stderr[-4000:])
    excluded |= bad
pom = open('pom.xml').read()
lines = ''.join('            <exclude>%s</exclude>\n' % e[len('src/main/java/'):] for e in sorted(excluded))
pom = re.sub(r'(<excludes>\n)(?:\s*<exclude>[^<]*</exclude>\n)*', lambda m: m.group(1) + lines, pom, count=1)
open('pom.xml', 'w').write(pom)
print('%d of %d files compile; %d left out' % (len(sources) - len(excluded), len(sources), len(excluded)))
